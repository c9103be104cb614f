package com.dradalin.chatsdk.repository.socket

/**
 * Told, on the main thread, of each change of the connection status and of repeated failed
 * connection attempts.
 */
internal interface SocketConnectionStatusObserver {
    fun onConnectionStatusChange(status: SocketConnectionStatus)

    fun onTooManyRetries()
}
