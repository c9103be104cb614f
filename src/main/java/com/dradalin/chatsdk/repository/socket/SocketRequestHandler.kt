package com.dradalin.chatsdk.repository.socket

/**
 * Receives the socket message that answers the request it was created with.
 */
internal interface SocketRequestHandler {
    fun onResponse(message: SocketMessage, request: SocketRequest)
}
