/*
 * Keeps one authenticated web socket open while the app is visible, retries failed attempts, and
 * tells observers when the connection status changes. Subscriptions set up at construction connect
 * and disconnect the socket as app visibility, user, socket, auth and config change. connect()
 * authenticates, asks for a socket URL, then opens the socket; any failure along that path goes to
 * retryConnect, which schedules connect() again after 3 s through a debouncer. The status is
 * derived afresh on each read, and observers hear of it on the main thread only when it differs
 * from the last status sent. Incoming messages matched by requestId go to that request's handler,
 * and unmatched EVENT messages go to messageObserver.
 */
package com.dradalin.chatsdk.repository.socket

import android.os.Handler
import android.os.Looper

import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.repository.auth.AuthManager
import com.dradalin.chatsdk.repository.auth.AuthStatus
import com.dradalin.chatsdk.repository.auth.AuthStatus.AUTHENTICATING
import com.dradalin.chatsdk.repository.auth.AuthStatus.UNAUTHENTICATED
import com.dradalin.chatsdk.repository.auth.AuthStatusUpdate
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket.SocketEvent
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatus.CONNECTED
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatus.CONNECTING
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatus.DISCONNECTED
import com.dradalin.chatsdk.repository.socket.SocketMessageType.EVENT
import com.dradalin.chatsdk.requestmanager.ConfigManager
import com.dradalin.chatsdk.requestmanager.UserManager
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker.VisibilityState
import com.dradalin.chatsdk.utils.Debouncer

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import okhttp3.WebSocketListener

@Singleton
internal class SocketConnection @Inject constructor(
    private val authManager: AuthManager,
    configManager: ConfigManager,
    private val activityLifecycleTracker: ActivityLifecycleTracker,
    userManager: UserManager,
    private val socket: ASAPPWebSocket
) : WebSocketListener() {

    /**
     * Counts connect() calls that began a new authentication. retryConnect compares it with
     * MAX_ATTEMPTS_COUNT, and it is reset to 0 on disconnect, on a successful open, on session
     * expiry and when the limit is reached.
     */
    private var connectionAttempts = 0

    var messageObserver: SocketMessageObserver? = null

    /**
     * Null until the first notification, so the first computed status is always sent.
     */
    private var previousNotifiedConnectionStatus: SocketConnectionStatus? = null

    /**
     * True from connect() until the attempt ends, which keeps the status CONNECTING before the
     * socket itself reports that it is opening.
     */
    private var willConnect = false

    /**
     * Keyed by request id; popPendingRequest removes an entry when its response arrives.
     */
    private val pendingRequests = ConcurrentHashMap<Int, SocketRequest>()
    private val connectionStatusObservers = mutableSetOf<SocketConnectionStatusObserver>()
    private val retryDebouncer = Debouncer()

    /**
     * These subscriptions last for the singleton's lifetime, and their error callbacks do nothing.
     */
    init {
        activityLifecycleTracker.appVisibilityStateSubject.subscribe({ onAppVisibilityStateChanged(it) }, {})
        userManager.userSubject.subscribe({ onUserUpdated(it) }, {})
        socket.socketUpdateSubject.subscribe({ onSocketEventReceived(it) }, {})
        authManager.authStatusSubject.subscribe({ onAuthStatusUpdated(it) }, {})
        configManager.configSubject.subscribe({ onConfigUpdated(it) }, {})
    }

    /**
     * Example: the socket is open but auth is AUTHENTICATING, so the first branch fails, the
     * second fails on the auth check, and the result is CONNECTING.
     */
    val connectionStatus: SocketConnectionStatus
        get() = when {
            socket.isOpen && authManager.status == AuthStatus.AUTHENTICATED -> CONNECTED
            !socket.isOpening && authManager.status != AUTHENTICATING && !willConnect -> DISCONNECTED
            else -> CONNECTING
        }

    val isConnected get() = connectionStatus == CONNECTED

    /**
     * Each refusal logs its reason. Visibility is checked first, so a hidden app is refused even
     * when the socket is already busy.
     */
    private val canConnectWebSocket get() = when {
        !activityLifecycleTracker.isVisible ->
            ASAPPLog.w(TAG, "Can't connect: Not visible, will do nothing.").let { false }
        isConnected ->
            ASAPPLog.w(TAG, "Can't connect: Socket is already connected.").let { false }
        socket.isOpening ->
            ASAPPLog.w(TAG, "Can't connect: Socket connecting...").let { false }
        else -> true
    }

    fun addConnectionStatusObserver(observer: SocketConnectionStatusObserver) {
        if (!connectionStatusObservers.contains(observer)) {
            connectionStatusObservers.add(observer)
        }
    }

    fun removeConnectionStatusObserver(observer: SocketConnectionStatusObserver) {
        if (connectionStatusObservers.contains(observer)) {
            connectionStatusObservers.remove(observer)
        }
    }

    /**
     * Cancels any scheduled retry so that it cannot run on top of this attempt.
     */
    fun connect() {
        retryDebouncer.stop()
        if (canConnectWebSocket) {
            ASAPPLog.d(TAG, "connect()")
            willConnect = true
            // While an authentication is already under way, this call joins it without counting
            // another attempt.
            if (authManager.status != AUTHENTICATING) {
                connectionAttempts++
            }
            authManager.authenticate { requestWebSocketUrl(it) }
        }
    }

    private fun requestWebSocketUrl(success: Boolean) {
        // Checked again because the app may have gone hidden, or the socket may have connected,
        // while authentication was pending.
        if (success && canConnectWebSocket) {
            authManager.requestWebSocket().subscribe(
                {
                    ASAPPLog.d(TAG, "requestWebSocket() $it")
                    // A missing result or URL becomes blank and leads to a retry.
                    val url = it.result?.url ?: ""
                    if (url.isNotBlank() && canConnectWebSocket) {
                        socket.connect(url)
                    } else {
                        retryConnect()
                    }
                },
                {
                    ASAPPLog.w(TAG, "requestWebSocket() Error $it")
                    retryConnect()
                }
            )
        } else {
            retryConnect()
        }
    }

    /**
     * Resetting the count gives the next connect() a fresh set of attempts.
     */
    private fun disconnect() {
        ASAPPLog.d(TAG, "disconnect(): Disconnecting web socket")
        connectionAttempts = 0
        socket.disconnect()
        notifyConnectionStatusChangeIfNeeded()
    }

    private fun retryConnect(immediately: Boolean = false) {
        if (isConnected) {
            ASAPPLog.w(TAG, "retryConnect() already connected!")
            return
        }
        // Clearing the flag before notifying lets the status fall to DISCONNECTED when neither
        // auth nor the socket is busy, so observers see the failure.
        willConnect = false
        notifyConnectionStatusChangeIfNeeded()
        // Example: the third counted attempt fails, so the count is 3, no retry is scheduled and
        // the count returns to 0; a later connect(), such as on becoming visible, gets three more
        // attempts.
        if (connectionAttempts >= MAX_ATTEMPTS_COUNT) {
            ASAPPLog.w(TAG, "connect() max retries reached")
            connectionAttempts = 0
        } else {
            val delayMillis = if (immediately) 0L else 3000L
            ASAPPLog.w(TAG, "connect() retry in $delayMillis ms. $connectionAttempts attempts")
            // onTooManyRetries fires for every scheduled retry once an attempt has been counted;
            // it does not fire when the limit stops retrying.
            if (connectionAttempts > 0) connectionRetrying()
            // The third argument logs any error thrown by the retried connect().
            retryDebouncer.debounce(delayMillis, { connect() }) {
                ASAPPLog.e(TAG, "(retryConnect) ", it);
            }
        }
    }

    private fun onAuthStatusUpdated(update: AuthStatusUpdate) {
        // Notified before the branch because any auth change can shift the derived status.
        notifyConnectionStatusChangeIfNeeded()
        when (update.status) {
            UNAUTHENTICATED -> {
                if (socket.isOpen) disconnect()
                else retryConnect()
            }
            else -> {}
        }
    }

    /**
     * Status is captured before posting, so observers get the value from the moment of the change,
     * after this call returns. The previous value is updated even when there are no observers, so
     * an observer added later hears nothing until the status changes again.
     */
    private fun notifyConnectionStatusChangeIfNeeded() {
        val status = connectionStatus
        if (status != previousNotifiedConnectionStatus) {
            ASAPPLog.d(TAG, "notifyConnectionStatusChangeIfNeeded(): status = $status")
            if (connectionStatusObservers.isNotEmpty()) {
                Handler(Looper.getMainLooper()).post {
                    connectionStatusObservers.forEach {
                        it.onConnectionStatusChange(status)
                    }
                }
            }
            previousNotifiedConnectionStatus = status
        }
    }

    private fun connectionRetrying() {
        ASAPPLog.d(TAG, "connectionRetrying()")
        if (connectionStatusObservers.isNotEmpty()) {
            Handler(Looper.getMainLooper()).post {
                connectionStatusObservers.forEach {
                    it.onTooManyRetries()
                }
            }
        }
    }

    /**
     * Messages without a requestId, or with an unknown one, give null.
     */
    private fun popPendingRequest(message: SocketMessage): SocketRequest? =
        message.requestId?.let { requestId ->
            pendingRequests[requestId].also {
                pendingRequests.remove(requestId)
            }
        }

    /**
     * Only closes the socket; nothing here reconnects it.
     */
    private fun onUserUpdated(user: ASAPPUser) {
        if (!socket.isClosed) {
            disconnect()
        }
    }

    /**
     * Reconnects only when a socket exists, and connect() still requires the app to be visible.
     */
    private fun onConfigUpdated(config: ASAPPConfig) {
        if (!socket.isClosed) {
            disconnect()
            connect()
        }
    }

    /**
     * Visibility states other than these two are ignored.
     */
    fun onAppVisibilityStateChanged(visibilityState: VisibilityState) {
        when (visibilityState) {
            VisibilityState.VISIBLE -> connect()
            VisibilityState.NOT_VISIBLE -> disconnect()
            else -> {}
        }
    }

    private fun onSocketEventReceived(socketEvent: SocketEvent) {
        when (socketEvent) {
            is SocketEvent.Opened -> {
                socketOpened(socketEvent)
            }
            is SocketEvent.MessageReceived -> {
                socketMessageReceived(socketEvent)
            }
            is SocketEvent.Closed -> {
                notifyConnectionStatusChangeIfNeeded()
            }
            is SocketEvent.Failed -> {
                onSocketFailure(socketEvent.exception)
            }
            is SocketEvent.Expired -> {
                onSocketSessionExpired()
            }
            is SocketEvent.ConnectionStatusUpdated -> {
                notifyConnectionStatusChangeIfNeeded()
            }
            else -> {}
        }
    }

    private fun socketOpened(opened: SocketEvent.Opened) {
        // Cleared whatever the outcome, since the attempt has finished.
        willConnect = false
        if (activityLifecycleTracker.isVisible) {
            // A successful open resets the attempt count so later failures get the full set of
            // retries; a failed one keeps counting toward the limit.
            if (opened.success) connectionAttempts = 0
            notifyConnectionStatusChangeIfNeeded()
            if (!opened.success) {
                ASAPPLog.e(TAG, "onOpen(): null webSocket")
                retryConnect()
            }
        } else {
            ASAPPLog.e(TAG, "onOpen(): not in foreground, will disconnect")
            disconnect()
        }
    }

    private fun socketMessageReceived(messageReceived: SocketEvent.MessageReceived) {
        val message = messageReceived.message
        // Popping delivers each response at most once; a later message with the same requestId
        // falls through to the event path.
        val request = popPendingRequest(message)
        request?.updateMessageReceivedAtTimeToNow()
        if (request != null) {
            ASAPPLog.d(TAG, "Response Received in " + request.getResponseTime() + "ms:\n    " + message + "\n ")
        } else {
            ASAPPLog.d(TAG, "Message Received:\n    " + message + "\n ")
        }
        val handler: SocketRequestHandler? = request?.handler
        // A message with a handler never reaches messageObserver, and a message that has no
        // handler and is not an EVENT is only logged.
        if (handler != null) {
            handler.onResponse(message, request)
        } else if (message.type == EVENT) {
            messageObserver?.onEventMessage(message)
        }
    }

    /**
     * A failure with an exception is retried; one without an exception just ends the attempt with
     * no retry.
     */
    private fun onSocketFailure(exception: Throwable?) {
        if (exception != null) {
            retryConnect()
        } else {
            willConnect = false
            notifyConnectionStatusChangeIfNeeded()
        }
    }

    /**
     * Expiry clears the count and retries with no delay, so expiries do not use up attempts; the
     * connect() that follows counts one again.
     */
    private fun onSocketSessionExpired() {
        connectionAttempts = 0
        notifyConnectionStatusChangeIfNeeded()
        retryConnect(true)
    }

    companion object {

        /**
         * The limit on counted connect attempts before retrying stops.
         */
        private const val MAX_ATTEMPTS_COUNT = 3

        internal val TAG = SocketConnection::class.java.simpleName
    }
}
