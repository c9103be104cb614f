/*
 * Rewrites outgoing OkHttp requests whose URL authority matches the configured API host, and
 * passes every other request through unchanged. intercept builds the new request with addHeaders
 * and then proceeds down the chain. For matching requests, addHeaders adds fixed
 * client-identification headers and config-derived company, region and secret headers. It adds a
 * bearer token from the current session when the caller has not set Authorization, and it appends
 * the client type and version query parameters. Config and session values are read again on every
 * request, so changes made through SessionManager or ConfigManager take effect on the next call.
 */
package com.dradalin.chatsdk.lib

import android.net.Uri
import android.os.Build
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.requestmanager.ConfigManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * OkHttp interceptor that adds all common headers and credentials to requests.
 */
internal class HttpHeaderInterceptor(
    private val sessionManager: SessionManager,
    private val configManager: ConfigManager
) :
    Interceptor {

    /**
     * Computed once for each interceptor instance from the device build values, for example
     * "Android 30;Google Pixel 5".
     */
    private val userAgent =
        "Android ${Build.VERSION.SDK_INT};${Build.MANUFACTURER} ${Build.MODEL}"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = addHeaders(request)

        return chain.proceed(newRequest)
    }

    private fun addHeaders(request: Request) : Request {

        // Only intercept requests targeting our application hostname
        if (!shouldInterceptRequest(request)) {
            // Returning the original request means no SDK headers, session token or query
            // parameters are added to requests for other hosts.
            return request
        }

        // Build headers
        var requestBuilder = request.newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader("User-Agent", userAgent)
            .addHeader("ASAPP-ClientDevice", ASAPP.deviceType.description)
            .addHeader("ASAPP-CompanyMarker", configManager.config.appId)
            .addHeader("ASAPP-RegionCode", configManager.config.regionCode)
            .addHeader("ASAPP-ClientType", "consumer-android-sdk")
            .addHeader("ASAPP-ClientVersion", "7.0.0")
            .addHeader("ASAPP-ClientSecret", configManager.config.clientSecret)
            .addHeader("ASAPP-PartnerAppVersion", ASAPP.partnerAppVersion)

        // Set the authorization header if applicable
        if (sessionManager.hasSession) {
            // addHeader appends rather than replaces, so skipping this step when a non-blank
            // Authorization already exists prevents a second, conflicting Authorization header.
            val existingAuthHeader = request.header("Authorization")
            if (existingAuthHeader.isNullOrBlank()) {
                val accessToken =
                    sessionManager.currentSession?.sessionToken

                // When a session exists but holds no token, the request goes out without
                // Authorization.
                accessToken?.let {
                    requestBuilder = requestBuilder
                        .addHeader("Authorization", "Bearer $accessToken")
                }
            }
        }

        // Add client type and version as a query params
        val urlWithParams = request.url().newBuilder()
            .addQueryParameter("ASAPP-ClientType", "consumer-android-sdk")
            .addQueryParameter("ASAPP-ClientVersion", "7.0.0")
            .addQueryParameter("ASAPP-PartnerAppVersion", ASAPP.partnerAppVersion)
            .build()
        // The parameters are appended to any existing query, so "/x?a=1" becomes
        // "/x?a=1&ASAPP-ClientType=...", and a caller-supplied parameter with the same name would
        // appear twice.
        requestBuilder = requestBuilder.url(urlWithParams)

        return requestBuilder.build()
    }

    /**
     * The host is read from ASAPP.instance.config rather than from the injected ConfigManager used
     * for the headers.
     */
    private fun shouldInterceptRequest(request: Request) : Boolean {
        // Only the URL's host (and port, when it is not the default) is compared, not its path or
        // query.
        return Uri.parse(request.url().toString()).authority == ASAPP.instance.config.apiHostName
    }
}
