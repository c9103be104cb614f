/*
 * Adds an "Authorization: Bearer <token>" header to each request while clientToken is set, and
 * forwards requests unchanged while it is null.
 */
package com.dradalin.metrics.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor : Interceptor {

    var clientToken: String? = null

    override fun intercept(chain: Interceptor.Chain): Response {
        // Copying the token into a local means the null check and the header always use the same
        // value.
        val localToken = clientToken
        return when (localToken) {
            null -> chain.proceed(chain.request())

            else -> {
                val newRequest = chain.request().newBuilder()
                    .addHeader("Authorization", "Bearer $localToken")
                    .build()
                chain.proceed(newRequest)
            }
        }
    }
}
