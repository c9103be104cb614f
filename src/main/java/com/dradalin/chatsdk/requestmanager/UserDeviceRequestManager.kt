/*
 * Registers and deregisters a device for push or chat use by wrapping each API call in
 * makeRequestAndReturnSingle or makeRequestAndReturnCompletable, which get the current config, the
 * current user and a company id and pass a context to the lambda. Registration builds its body
 * from that context and the token and maps the response with mapToResult. Deregistration
 * authorises with the token of the session it is given, runs on the io scheduler, maps the status,
 * retries and drops the result.
 */
package com.dradalin.chatsdk.requestmanager

import com.dradalin.chatsdk.api.UserDeviceApi
import com.dradalin.chatsdk.api.model.DeregisterDeviceBody
import com.dradalin.chatsdk.api.model.DeregisterDeviceParams
import com.dradalin.chatsdk.api.model.RegisterDeviceBody
import com.dradalin.chatsdk.api.model.RegisterDeviceParams
import com.dradalin.chatsdk.api.model.RegisterDeviceResponse
import com.dradalin.chatsdk.lib.rx.mapToResult
import com.dradalin.chatsdk.lib.rx.mapToStatusWithResult
import com.dradalin.chatsdk.repository.session.ASAPPSession
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.utils.makeRequestAndReturnCompletable
import com.dradalin.chatsdk.utils.makeRequestAndReturnSingle
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import retrofit2.Retrofit

@Singleton
internal class UserDeviceRequestManager @Inject constructor(
    @Named("retrofitV1") retrofit: Retrofit,
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    private val sessionManager: SessionManager,
    @Named("io") private val scheduler: Scheduler,
    @Named("gson") private val gson: Gson
) {

    private val userDeviceApi: UserDeviceApi = retrofit.create(UserDeviceApi::class.java)

    /**
     * The company id is read fresh from the current session on every call and is 0 when there is
     * no session.
     */
    private fun getCompanyId(): Long = sessionManager.currentSession?.companyId ?: 0

    fun registerDevice(token: String): Single<RegisterDeviceResponse> {
        return makeRequestAndReturnSingle(configManager.config, userManager.user, getCompanyId()) { context ->
            val body = RegisterDeviceBody(getCompanyId(),
                RegisterDeviceParams(context, token = token)
            )
            userDeviceApi.registerDevice(body).mapToResult()
        }
    }

    fun deregisterDevice(session: ASAPPSession, deviceId: String): Completable {
        return makeRequestAndReturnCompletable(configManager.config, userManager.user, getCompanyId()) { context ->
            val sessionToken = "Bearer ${session.sessionToken}"
            val body = DeregisterDeviceBody(
                getCompanyId(),
                DeregisterDeviceParams(context, deviceId)
            )
            // retry(RETRY_COUNT) resubscribes after an error up to 2 more times, so the request is
            // tried at most three times before the Completable fails.
            return@makeRequestAndReturnCompletable userDeviceApi.deregisterDevice(body, sessionToken)
                .subscribeOn(scheduler)
                .mapToStatusWithResult(gson)
                .retry(RETRY_COUNT)
                .toCompletable()
        }
    }

    companion object {
        const val RETRY_COUNT = 2L
    }
}
