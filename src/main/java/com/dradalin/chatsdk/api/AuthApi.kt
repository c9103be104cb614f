/*
 * Declares Retrofit calls that authenticate a customer into an ASAPPSession and request WebSocket
 * details without a body; HTTP error statuses arrive inside Response rather than as Single errors.
 */
package com.dradalin.chatsdk.api

import com.dradalin.chatsdk.api.model.AuthRequestBody
import com.dradalin.chatsdk.api.model.WebSocketResponse
import com.dradalin.chatsdk.repository.session.ASAPPSession
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface AuthApi {

    @POST("v2/customer/auth")
    fun authenticate(@Body data: AuthRequestBody): Single<Response<ASAPPSession>>

    @POST("v2/websocket/request")
    fun requestWebSocket(): Single<Response<WebSocketResponse>>
}
