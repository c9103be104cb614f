package com.dradalin.chatsdk.lib

import com.dradalin.chatsdk.repository.settings.SettingsManager
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Overrides timeout value for connect, read, and write when timeout globally set via settings Api call response
 */
class TimeoutInterceptor(private val settingsManager: SettingsManager): Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {

        var newChain = chain
        val timeout = settingsManager.sdkSettings.globalRequestTimeoutMS.toInt()

        // Zero or less keeps the client's own timeouts. For example, 5000 gives 5 s each for
        // connect, write and read.
        if (timeout > 0) {
            newChain = chain
                .withConnectTimeout(timeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(timeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(timeout, TimeUnit.MILLISECONDS)
        }

        // The overrides apply to this call only, not to the client.
        return newChain.proceed(chain.request())
    }

}
