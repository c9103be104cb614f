/*
 * Builds one Retrofit instance with Gson conversion, RxJava2 call adapters and a base URL taken
 * from the current config. It then follows config updates by rewriting that URL on the same
 * instance, so services already created from it reach the new host.
 */
package com.dradalin.chatsdk.requestmanager

import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPLog
import com.google.gson.Gson

import okhttp3.HttpUrl
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

internal class RetrofitManager(
    httpClient: OkHttpClient,
    configManager: ConfigManager,
    gson: Gson,
    private val apiBase: String,
) {

    companion object {
        val TAG = RetrofitManager::class.java.simpleName
    }

    val retrofit: Retrofit

    init {
        retrofit = Retrofit.Builder()
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(getBaseUrlFromConfig(configManager.config))
            .client(httpClient)
            .build()

        // Subject errors are only logged; after an error the subscription ends and later config
        // changes no longer update the URL.
        configManager.configSubject.subscribe(
            { onConfigUpdated(it) },
            { ASAPPLog.e(TAG, "Unknown error", it) }
        )
    }

    // Retrofit has no public API to change the base URL, so it is swapped via reflection
    // and the cached service methods are dropped so they pick up the new URL.
    private fun onConfigUpdated(config: ASAPPConfig) {
        try {
            // If Retrofit has no field by this name, the NoSuchFieldException is caught below and
            // the old base URL stays.
            val baseUrlField = Retrofit::class.java.getDeclaredField("baseUrl")
            baseUrlField.isAccessible = true
            baseUrlField.set(retrofit, HttpUrl.parse(getBaseUrlFromConfig(config)))

            val retrofitServiceMethodCache =
                Retrofit::class.java.getDeclaredField("serviceMethodCache")
            retrofitServiceMethodCache.isAccessible = true
            val serviceMethodCache =
                retrofitServiceMethodCache.get(retrofit) as MutableMap<*, *>
            serviceMethodCache.clear()
        } catch (t: Exception) {
            ASAPPLog.e(TAG, "(onConfigUpdated)", t)
        }
    }

    private fun getBaseUrlFromConfig(config: ASAPPConfig): String =
        "${config.urlScheme}://${config.apiHostName}/$apiBase"
}
