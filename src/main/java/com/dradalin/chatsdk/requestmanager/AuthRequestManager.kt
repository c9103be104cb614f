/*
 * Issues authentication and WebSocket requests through the Retrofit AuthApi on the injected "io"
 * scheduler, returning Singles of ResponseStatusWithResult parsed with the injected Gson.
 * authenticate uses the current user without retry. authenticateWithUser lets the caller choose
 * the user and whether to retry. The auth body is built inside makeRequestAndReturnSingle from the
 * current config, user, company ID and refreshContext flag.
 */
package com.dradalin.chatsdk.requestmanager

import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.api.AuthApi
import com.dradalin.chatsdk.api.model.AuthRequestBody
import com.dradalin.chatsdk.api.model.WebSocketResponse
import com.dradalin.chatsdk.lib.rx.ResponseStatusWithResult
import com.dradalin.chatsdk.lib.rx.mapToStatusWithResult
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.repository.session.ASAPPSession
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.utils.makeRequestAndReturnSingle
import com.dradalin.churros.runIf
import com.dradalin.metrics.MetricsManager
import com.google.gson.Gson

import io.reactivex.Scheduler
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

@Singleton
internal class AuthRequestManager @Inject constructor(
    @Named("retrofitV2") retrofit: Retrofit,
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    private val sessionManager: SessionManager,
    @Named("io") private val scheduler: Scheduler,
    private val metricsManager: MetricsManager,
    @Named("gson") private val gson: Gson
) {

    companion object {
        /**
         * Passed to RxJava retry, which resubscribes this many times after an error, so a retried
         * call makes at most two attempts.
         */
        const val RETRY_COUNT = 1L
    }

    private val authApi = retrofit.create(AuthApi::class.java)
    /**
     * Unlike the analytics manager, this passes null on when there is no session instead of 0.
     */
    private val companyId get() = sessionManager.currentSession?.companyId

    fun authenticate(refreshContext: Boolean): Single<ResponseStatusWithResult<ASAPPSession>> =
        authenticateWithUser(userManager.user, refreshContext, false)

    fun authenticateWithUser(
        user: ASAPPUser,
        refreshContext: Boolean,
        withRetry: Boolean
    ): Single<ResponseStatusWithResult<ASAPPSession>> = makeRequestAndReturnSingle(
        configManager.config,
        user,
        companyId,
        refreshContext,
        scheduler
    ) {
        // Anonymous users send only the block's context value; identified users also send their
        // identifier and the configured customer identifier type.
        val request = if (user.isAnonymousUser()) {
            AuthRequestBody(context = it)
        } else {
            AuthRequestBody(user.identifier, configManager.config.customerIdentifierType, it)
        }
        // Both metrics events are started before the request runs, with a flag that is true only
        // for identified users.
        metricsManager.start(Event.AUTH_SUCCESS, !user.isAnonymousUser())
        metricsManager.start(Event.CHAT_CONNECT, !user.isAnonymousUser())
        authApi.authenticate(request)
            .subscribeOn(scheduler)
            .runIf(withRetry) { it.retry(RETRY_COUNT) }
            .mapToStatusWithResult(gson)
    }

    /**
     * Sent without the config, user or context that authenticateWithUser passes through the
     * request helper.
     */
    fun requestWebSocket(
        withRetry: Boolean
    ): Single<ResponseStatusWithResult<WebSocketResponse>> =
        authApi.requestWebSocket()
            .subscribeOn(scheduler)
            .runIf(withRetry) { it.retry(RETRY_COUNT) }
            .mapToStatusWithResult(gson)
}
