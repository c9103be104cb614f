/*
 * Wraps one OkHttp WebSocket and republishes its callbacks as SocketEvent values on
 * socketUpdateSubject. connect builds the URL from ConfigManager, sets the state to OPENING and
 * starts a metric. onOpen then keeps the socket, while the closing, closed and failure callbacks
 * call reset to return to CLOSED. Every state change emits ConnectionStatusUpdated, so subscribers
 * can then read isOpen, isOpening or isClosed. connect, disconnect, onOpen, onClosed and reset are
 * synchronized on this instance.
 */
package com.dradalin.chatsdk.repository.socket

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent.Closed
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent.ConnectionStatusUpdated
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent.Expired
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent.Failed
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent.MessageReceived
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent.Opened
import com.dradalin.chatsdk.requestmanager.ConfigManager
import com.dradalin.chatsdk.requestmanager.UserManager
import com.dradalin.metrics.MetricsManager
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * Represents a manager for the ASAPP webSocket connection (along with it's states)
 */
@Singleton
internal class ASAPPWebSocket @Inject constructor(
    private val configManager: ConfigManager,
    private val metricsManager: MetricsManager,
    private val httpClient: OkHttpClient,
    private val userManager: UserManager
) : WebSocketListener() {

    /**
     * Set only when onOpen receives a non-null socket; reset closes it and clears it.
     */
    private var webSocket: WebSocket? = null
    val socketUpdateSubject: Subject<SocketEvent> = PublishSubject.create()

    val isOpen: Boolean
        get() = socketState == SocketState.OPENED
    val isOpening: Boolean
        get() = socketState == SocketState.OPENING
    val isClosed: Boolean
        get() = socketState == SocketState.CLOSED

    /**
     * Starts CLOSED, and the setter ignores repeated values, so a second reset after onClosing
     * emits no extra ConnectionStatusUpdated.
     */
    private var socketState = SocketState.CLOSED
        private set(value) {
            if (field == value) return
            field = value
            socketUpdateSubject.onNext(ConnectionStatusUpdated)
        }

    /**
     * Create a request and attempt to open a socket connection.
     */
    @Synchronized
    fun connect(path: String) {
        // Any state but CLOSED, including OPENING, makes the call a no-op, so a second connect
        // during the handshake opens no second socket.
        if (!isClosed) {
            ASAPPLog.d(TAG, "Socket State: $socketState. No need to connect")
            return
        }

        val urlString = String.format(
            SOCKET_URL_FORMAT,
            configManager.config.webSocketScheme,
            configManager.config.apiHostName,
            path
        )
        ASAPPLog.d(TAG, "connect(): Opening socket with url = $urlString")
        val request = Request.Builder()
            .url(urlString)
            .build()

        // Set before newWebSocket so that onOpen finds OPENING; a disconnect in between puts the
        // state back to CLOSED, which onOpen checks.
        socketState = SocketState.OPENING

        // The flag is true for a non-anonymous user; onOpen ends this metric and onFailure cancels
        // it.
        metricsManager.start(Event.WEBSOCKET_CONNECTION, !userManager.user.isAnonymousUser())
        httpClient.newWebSocket(request, this)
    }

    @Synchronized
    fun disconnect() {
        ASAPPLog.d(TAG, "Closing socket")
        reset("Triggered by disconnect()")
    }

    @Synchronized
    override fun onOpen(newWebSocket: WebSocket?, response: Response?) {
        ASAPPLog.d(TAG, "Opened socket $newWebSocket")
        // disconnect() while the socket was opening left the state CLOSED: the socket is closed,
        // not kept.
        if (isClosed) {
            newWebSocket?.close(CODE_CLOSE_DISCONNECT, "Disconnected while opening")
            return
        }
        // With a null socket the state stays OPENING and Opened(false) is emitted below.
        newWebSocket?.let {
            webSocket = newWebSocket
            socketState = SocketState.OPENED
        }

        // Both metrics end here even when newWebSocket was null.
        metricsManager.end(Event.WEBSOCKET_CONNECTION)
        metricsManager.end(Event.CHAT_CONNECT)

        socketUpdateSubject.onNext(Opened(newWebSocket != null))
    }

    override fun onMessage(webSocket: WebSocket?, text: String?) {
        ASAPPLog.d(TAG, "onMessage(): text: " + text)
        // Frames that SocketMessage.parse rejects are logged and dropped without any event.
        val message = SocketMessage.parse(text) ?: run {
            ASAPPLog.w(TAG, "onMessage(): Unable to parse message: " + text)
            return
        }
        socketUpdateSubject.onNext(MessageReceived(message))
    }

    override fun onMessage(webSocket: WebSocket?, bytes: ByteString?) {
        ASAPPLog.w(TAG, "onMessage(): bytes = $bytes")
    }

    override fun onClosing(webSocket: WebSocket?, code: Int, reason: String?) {
        ASAPPLog.d(TAG, "onClosing(): code = $code, reason = $reason")
        // The peer began closing, so disconnect sets CLOSED and closes the stored socket with code
        // 1000 before Expired is emitted.
        disconnect()
        socketUpdateSubject.onNext(Expired)
    }

    @Synchronized
    override fun onClosed(webSocket: WebSocket?, code: Int, reason: String?) {
        ASAPPLog.d(TAG, "onClosed(): code = $code, reason = $reason")
        // If onClosing already ran, the state is CLOSED and webSocket is null, so reset changes
        // nothing and only Closed is emitted.
        reset()
        socketUpdateSubject.onNext(Closed)
    }

    override fun onFailure(webSocket: WebSocket?, t: Throwable?, response: Response?) {
        ASAPPLog.w(TAG, "onFailure(): \n  throwable = " + t?.message + "\n  response = " + response)
        // The state returns to CLOSED so a later connect can retry, and the pending connection
        // metric is cancelled rather than ended.
        reset()
        metricsManager.cancel(Event.WEBSOCKET_CONNECTION)
        socketUpdateSubject.onNext(Failed(t))
    }

    @Synchronized
    private fun reset(reason: String = "Resetting android WebSocket.") {
        ASAPPLog.d(TAG, "Resetting socket")
        // The state changes before close, so subscribers told of the change already see isClosed;
        // 1000 is the WebSocket protocol's normal-closure code.
        socketState = SocketState.CLOSED
        webSocket?.close(CODE_CLOSE_DISCONNECT, reason)
        webSocket = null
    }

    // Private
    private enum class SocketState {
        CLOSED, OPENING, OPENED
    }

    // Types
    internal sealed class SocketEvent {
        object ConnectionStatusUpdated : SocketEvent()
        data class Opened(val success: Boolean) : SocketEvent()
        data class MessageReceived(val message: SocketMessage) : SocketEvent()
        object Closed : SocketEvent()
        data class Failed(val exception: Throwable?) : SocketEvent()
        object Expired : SocketEvent()
    }

    companion object {
        private val TAG = ASAPPWebSocket::class.java.simpleName

        private const val SOCKET_URL_FORMAT = "%s://%s/api/v2/websocket%s"
        private const val CODE_CLOSE_DISCONNECT = 1000
    }
}
