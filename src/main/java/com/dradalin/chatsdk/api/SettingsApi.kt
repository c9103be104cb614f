/*
 * Declares Retrofit calls to fetch SDKSettings and to push an updated context; both keep the
 * Response, so callers check the status themselves.
 */
package com.dradalin.chatsdk.api

import com.dradalin.chatsdk.api.model.SDKSettingsRequestBody
import com.dradalin.chatsdk.api.model.UpdateContextRequestBody
import com.dradalin.chatsdk.models.SDKSettings
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface SettingsApi {

    @POST("v1/customer/getSdkSettings")
    fun getSDKSettings(@Body body: SDKSettingsRequestBody): Single<Response<SDKSettings>>

    @POST("v1/customer/updateContext")
    fun updateContext(@Body body: UpdateContextRequestBody): Single<Response<Void>>
}
