/*
 * Declares Retrofit calls that register a device for push, returning a RegisterDeviceResponse, and
 * deregister it. Deregistration carries an Authorization header supplied per call by the caller,
 * while registration passes none explicitly.
 */
package com.dradalin.chatsdk.api

import com.dradalin.chatsdk.api.model.DeregisterDeviceBody
import com.dradalin.chatsdk.api.model.RegisterDeviceBody
import com.dradalin.chatsdk.api.model.RegisterDeviceResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

internal interface UserDeviceApi {

    @POST("v1/customer/pushderegister")
    fun deregisterDevice(@Body body: DeregisterDeviceBody, @Header("Authorization") authHeader: String): Single<Response<Void>>

    @POST("v1/customer/pushregister")
    fun registerDevice(@Body body: RegisterDeviceBody): Single<Response<RegisterDeviceResponse>>
}
