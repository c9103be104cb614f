/*
 * Declares the Retrofit interface for the metrics backend, its Moshi-mapped request and response
 * types, and a factory that builds it. create derives the base URL from the API host and builds an
 * OkHttp client that always adds the authorization interceptor, then adds either body logging or
 * gzip compression depending on verbosity. It also binds Moshi and RxJava2 adapters so each call
 * returns a Single.
 */
package com.dradalin.metrics

import com.dradalin.churros.runIf
import com.dradalin.metrics.interceptor.AuthorizationInterceptor
import com.dradalin.metrics.interceptor.GzipRequestInterceptor
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Single
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

internal interface MetricsApi {

    /**
     * The grant parameters travel in the query string, so this POST carries no body.
     */
    @POST("token?grant_type=client_credentials&client_id=no_id&client_secret=no_secret")
    fun createToken(): Single<TokenResponse>

    @POST("analytics/events")
    fun postEvents(
        @Body eventsParams: EventsParams
    ): Single<EventsResponse>

    @JsonClass(generateAdapter = true)
    data class TokenResponse(
        @Json(name = "access_token") val token: String
    )

    @JsonClass(generateAdapter = true)
    data class EventsParams(
        @Json(name = "events") val events: List<MetricsManager.WrappedEvent>
    )

    @JsonClass(generateAdapter = true)
    data class EventsResponse(
        @Json(name = "settings") val metricsSettings: MetricsSettings,
        @Json(name = "events_processed") val numEventsProcessed: Long
    )

    companion object {

        // Inserts "-frontend" after the first host label and prefixes the scheme
        private fun getMetricsBaseUrl(apiHostName: String): String {
            return apiHostName.split('.')
                .toMutableList()
                .apply { this[0] += "-frontend" }
                .joinToString(separator = ".", prefix = "https://")
        }

        fun create(
            apiHostName: String,
            authorizationInterceptor: AuthorizationInterceptor,
            isVerbose: Boolean
        ): MetricsApi {

            val baseUrl = getMetricsBaseUrl(apiHostName)

            val okClient = OkHttpClient.Builder()
                .addInterceptor(authorizationInterceptor)
                .runIf(isVerbose) {
                    // As a network interceptor it logs the request as actually sent, after the
                    // application interceptors have changed it.
                    addNetworkInterceptor(
                        HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)
                    )
                }
                .runIf(!isVerbose) { addInterceptor(GzipRequestInterceptor()) }
                .build()

            return Retrofit.Builder()
                .addConverterFactory(MoshiConverterFactory.create())
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okClient)
                .build()
                .create(MetricsApi::class.java)
        }
    }
}
