/*
 * The socket's three connection states, reported to SocketConnectionStatusObserver.
 */
package com.dradalin.chatsdk.repository.socket

internal enum class SocketConnectionStatus {
    CONNECTED, CONNECTING, DISCONNECTED
}
