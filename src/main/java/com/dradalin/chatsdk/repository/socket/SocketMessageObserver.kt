package com.dradalin.chatsdk.repository.socket

/**
 * Receives the socket's event messages that answer no pending request.
 */
internal abstract class SocketMessageObserver {
    abstract fun onEventMessage(message: SocketMessage)
}
