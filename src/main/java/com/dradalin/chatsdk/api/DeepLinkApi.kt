/*
 * Declares the Retrofit call that resolves a deep link on the server, returning a Response-wrapped
 * ResolveLinkResponse.
 */
package com.dradalin.chatsdk.api

import com.dradalin.chatsdk.api.model.ResolveLinkRequestBody
import com.dradalin.chatsdk.api.model.ResolveLinkResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface DeepLinkApi {

    @POST("v1/customer/resolveLink")
    fun resolveLink(@Body body: ResolveLinkRequestBody): Single<Response<ResolveLinkResponse>>
}
