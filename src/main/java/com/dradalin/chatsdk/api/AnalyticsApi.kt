/*
 * Declares a Retrofit call that posts analytics events; the Single emits the raw HTTP response
 * with no body.
 */
package com.dradalin.chatsdk.api

import com.dradalin.chatsdk.api.model.AnalyticsRequestBody
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface AnalyticsApi {
    @POST("v1/customer/analytics")
    fun sendAnalytics(@Body body: AnalyticsRequestBody): Single<Response<Void>>
}
