/*
 * Tracks the chat SDK's authentication state and runs authentication requests with retries. The
 * status and error pair is published through authStatusSubject only when it differs from the last
 * pair sent, unless an update is forced. Session and user updates from SessionManager and
 * UserManager keep that state in step. authenticate() lets only one request run at a time and
 * queues every caller's callback until that request ends. Its outcome saves the session, clears
 * it, or schedules a retry through a debouncer until MAX_RETRY_COUNT is reached.
 */
package com.dradalin.chatsdk.repository.auth

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.api.model.WebSocketResponse
import com.dradalin.chatsdk.lib.rx.ResponseStatusWithResult
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.repository.session.ASAPPSession
import com.dradalin.chatsdk.repository.session.NoSessionException
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.requestmanager.AuthRequestManager
import com.dradalin.chatsdk.requestmanager.UserManager
import com.dradalin.chatsdk.utils.Debouncer
import com.dradalin.metrics.MetricsManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Collections
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.min

@Singleton
internal class AuthManager @Inject constructor(
    private val authRequestManager: AuthRequestManager,
    private val metricsManager: MetricsManager,
    private val sessionManager: SessionManager,
    private val userManager: UserManager
) {

    /**
     * A PublishSubject, so a new subscriber sees only later updates and not the current status.
     */
    val authStatusSubject: Subject<AuthStatusUpdate> = PublishSubject.create()
    var status = AuthStatus.UNAUTHENTICATED
    var error = AuthError.NO_ERROR

    /**
     * Callbacks waiting on the request in flight; adding the same lambda instance twice still
     * fires it once.
     */
    private val authCallbackSet: MutableSet<(Boolean) -> Unit> = Collections.synchronizedSet(mutableSetOf())

    /* Properties */
    val shouldAuthAgain: Boolean
        get() = status == AuthStatus.UNAUTHENTICATED ||
            Date().time - sessionManager.sessionAuthTime.time > MAX_AUTH_TIME_THRESHOLD

    /* Private Properties */
    private var previousAuthStatus: AuthStatusUpdate? = null
    /**
     * Previous user, checked in onUserUpdated to decide whether the stored session can be kept.
     */
    private var user: ASAPPUser

    /**
     * Cleared before each response is handled, so a retry scheduled from that response can start a
     * new request.
     */
    private var hasPendingAuthRequest = false
    /**
     * Failed attempts since the last success; reset on success, on invalid auth, and when retries
     * run out.
     */
    private var retryCount: Int = 0
    private val retryDebouncer: Debouncer

    init {
        user = userManager.user

        retryDebouncer = Debouncer()

        // The error handlers are empty, so an upstream error silently ends that subscription.
        userManager.userSubject.subscribe({ onUserUpdated(it) }, {})

        sessionManager.sessionContainerSubject
            .subscribe({ updateStatusForSession() }, {})

        // Publishes the first status; previousAuthStatus is still null, so this update is always
        // emitted.
        updateStatusForSession()

        // With the same user on both sides, this still clears a stored session whose identifier
        // differs from the user's, unless the user is anonymous.
        onUserUpdated(user)
    }

    /* Public Methods */
    fun createAuthenticatedCompletable(): Completable =
        if (shouldAuthAgain) {
            // Used when status is UNAUTHENTICATED or the last auth is older than 600,000 ms.
            // Authentication starts on subscription and joins any request already in flight.
            Completable.create { emitter ->
                authenticate {
                    if (it) {
                        emitter.onComplete()
                    } else {
                        emitter.onError(NoSessionException)
                    }
                }
            }
        } else {
            Completable.complete()
        }

    fun authenticate(refreshContext: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        ASAPPLog.d(TAG, "authenticate()")
        // Stored before the bail-out, so a caller arriving mid-request is answered by that
        // request's outcome.
        callback?.let { authCallbackSet.add(it) }

        if (hasPendingAuthRequest) {
            ASAPPLog.d(TAG, "authenticate() bailed.")
            return
        }

        hasPendingAuthRequest = true
        // Cancels a scheduled retry so it cannot start a second request after this one.
        retryDebouncer.stop()

        status = AuthStatus.AUTHENTICATING
        notifyAuthStatusChange()

        authRequestManager
            .authenticate(refreshContext)
            .subscribe(
                { response ->
                    hasPendingAuthRequest = false
                    ASAPPLog.d(TAG, "authenticate() $response")

                    val result = response.result
                    if (response.hasGoodStatus && result != null && result.isValid()) {
                        retryCount = 0
                        metricsManager.sessionId = result.id
                        metricsManager.end(Event.AUTH_SUCCESS)

                        sessionManager.saveAndPublishNewSession(result)

                        error = AuthError.NO_ERROR
                        status = AuthStatus.AUTHENTICATED

                        triggerAuthCallbacks(true)
                    } else if (response.error?.message == AUTH_ERROR_INVALID) {
                        retryCount = 0
                        metricsManager.cancel(Event.AUTH_SUCCESS)
                        clearCachedSession()

                        error = AuthError.AUTH_INVALID
                        status = AuthStatus.UNAUTHENTICATED

                        notifyAuthStatusChange()

                        triggerAuthCallbacks(false)
                    } else if (response.error?.message == AUTH_ERROR_ASAPP_EXPIRED) {
                        clearCachedSession()

                        retryAuthenticateOrFail(refreshContext)
                    } else {
                        // Any other failure retries; a token_expired message switches the retry to
                        // refreshContext true. That sets error to TOKEN_EXPIRED_ERROR and makes
                        // the first retry immediate.
                        val isTokenExpired = response.error?.message == AUTH_ERROR_PARTNER_EXPIRED

                        retryAuthenticateOrFail(isTokenExpired)
                    }
                },
                { t ->
                    ASAPPLog.e(TAG, "authenticate() error: $t")
                    hasPendingAuthRequest = false
                    retryAuthenticateOrFail(refreshContext)
                }
            )
    }

    /**
     * Leaves status, retry and callback state untouched; an invalid result is turned into
     * NoSessionException by the map.
     */
    fun requestSessionForUser(user: ASAPPUser): Single<ASAPPSession> {
        ASAPPLog.d(TAG, "requestSessionForUser() (single user /auth)")
        return authRequestManager
            .authenticateWithUser(user, false, true)
            .doOnSuccess { ASAPPLog.d(TAG, "requestSessionForUser() $it") }
            .doOnError {
                ASAPPLog.e(TAG, "requestSessionForUser() error", it)
                metricsManager.cancel(Event.AUTH_SUCCESS)
            }
            .map { response ->
                val result = response.result
                if (!(response.hasGoodStatus && result != null && result.isValid())) {
                    throw NoSessionException
                }
                result
            }
    }

    fun requestWebSocket(): Single<ResponseStatusWithResult<WebSocketResponse>> =
        authRequestManager.requestWebSocket(true)
            .doOnSubscribe {
                // Timing starts at subscription; the flag is true for a non-anonymous user.
                metricsManager.start(Event.WEBSOCKET_URL, !userManager.user.isAnonymousUser())
            }
            .doOnSuccess { metricsManager.end(Event.WEBSOCKET_URL) }
            .doOnError { metricsManager.cancel(Event.WEBSOCKET_URL) }

    /**
     * Publishing null stands for having no session.
     */
    fun clearCachedSession() {
        sessionManager.saveAndPublishNewSession(null)
    }

    /* Private Methods */
    private fun retryAuthenticateOrFail(refreshContext: Boolean) {
        retryCount++
        error = if (refreshContext) AuthError.TOKEN_EXPIRED_ERROR else AuthError.ERROR_WITH_RETRY

        // After the fifth failure in a row, retries stop. The update is forced so listeners hear
        // the failure even when it equals the last update sent.
        if (retryCount == MAX_RETRY_COUNT) {
            ASAPPLog.w(TAG, "authenticate() max retries reached")
            clearCachedSession()
            retryCount = 0

            status = AuthStatus.UNAUTHENTICATED
            notifyAuthStatusChange(true)

            triggerAuthCallbacks(false)
            metricsManager.cancel(Event.AUTH_SUCCESS)
            return
        }

        // Worked example without a refresh: retries 1 to 4 wait 3,000, 6,000, 9,000 and 12,000 ms.
        // The 30,000 ms cap is never reached while MAX_RETRY_COUNT is 5.
        val delay = if (refreshContext && retryCount <= 1) 0L else getRetryDelayInMillis(retryCount)

        ASAPPLog.w(TAG, "authenticate() retry $retryCount/$MAX_RETRY_COUNT in $delay ms")
        retryDebouncer.debounce(
            delay,
            {
                // Skips the retry if another path, such as a new session, already set
                // AUTHENTICATED.
                if (status != AuthStatus.AUTHENTICATED) {
                    authenticate(refreshContext)
                }
            },
            { error -> ASAPPLog.e(TAG, "(retryAuthenticateOrFail) ", error) }
        )
    }

    private fun onUserUpdated(newUser: ASAPPUser) {
        val session = sessionManager.currentSession
        if (session != null) {
            val isSameUser = session.customerPrimaryIdentifier == newUser.identifier
            val wasAnonymous = user.isAnonymousUser()
            // A session from an anonymous user is kept when a named user arrives, so it carries
            // over.
            if (!isSameUser && !wasAnonymous) {
                ASAPPLog.d(TAG, "(onUserUpdated) Clearing session")
                clearCachedSession()
            } else {
                ASAPPLog.d(TAG, "(onUserUpdated) Keeping session")
            }
        }
        user = newUser
    }

    private fun updateStatusForSession() {
        if (sessionManager.hasSession) {
            status = AuthStatus.AUTHENTICATED
            error = AuthError.NO_ERROR
        } else {
            // The error is left as it was, so the last failure reason stays in the published
            // update.
            status = AuthStatus.UNAUTHENTICATED
        }
        notifyAuthStatusChange()
    }

    private fun notifyAuthStatusChange(forceUpdate: Boolean = false) {
        val currentAuthStatusUpdate = AuthStatusUpdate(status, error)
        // Equality of status and error decides; a repeated pair is dropped unless forced.
        if (currentAuthStatusUpdate != previousAuthStatus || forceUpdate) {
            ASAPPLog.d(TAG, "notifyAuthStatusChange(): $currentAuthStatusUpdate")
            authStatusSubject.onNext(currentAuthStatusUpdate)
            previousAuthStatus = currentAuthStatusUpdate
        }
    }

    private fun getRetryDelayInMillis(retryCount: Int): Long =
        min(30000L, retryCount * 3000L)

    @Synchronized
    private fun triggerAuthCallbacks(result: Boolean) {
        // Taken out under the set's lock so each callback fires only once; one added meanwhile
        // stays for the next request.
        val callbacks = synchronized(authCallbackSet) { authCallbackSet.toList().also { authCallbackSet.clear() } }
        // Runs with the instance lock held but outside the set's lock; a callback that calls
        // authenticate adds to the set for the next request.
        for (callback in callbacks) {
            callback(result)
        }
    }

    /* Object */
    companion object {
        internal val TAG = AuthManager::class.java.simpleName

        /**
         * Compared exactly against response.error?.message in authenticate.
         */
        private const val AUTH_ERROR_ASAPP_EXPIRED = "session_not_found"
        private const val AUTH_ERROR_PARTNER_EXPIRED = "token_expired"
        private const val AUTH_ERROR_INVALID = "invalid_auth"

        /**
         * 600,000 ms, compared in shouldAuthAgain with the milliseconds elapsed since
         * sessionAuthTime.
         */
        private const val MAX_AUTH_TIME_THRESHOLD = 10 * 60 * 1000 // 10 minutes
        private const val MAX_RETRY_COUNT = 5
    }
}
