/*
 * Dagger module that supplies the SDK's shared objects from the given Application. It builds one
 * OkHttpClient with header, timeout and logging interceptors, and feeds it to two Retrofit
 * instances that differ in Gson and base path. Storage, scheduler and metrics bindings are also
 * provided. Providers marked @Singleton run once per component, while the scheduler and
 * layout-manager providers run on every injection. Storage initialises Hawk before it is
 * constructed, and the ASAPP binding hands back the existing ASAPP.instance, so that instance must
 * exist before anything injects ASAPP or MetricsManager.
 */
package com.dradalin.chatsdk.lib.dagger

import android.app.Application
import android.content.Context
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesViewCustomLayoutManager
import com.dradalin.chatsdk.lib.HttpHeaderInterceptor
import com.dradalin.chatsdk.lib.TimeoutInterceptor
import com.dradalin.chatsdk.lib.deserializer.RedactionRuleTypeDeserializer
import com.dradalin.chatsdk.lib.deserializer.RedactionRuleTypeSerializer
import com.dradalin.chatsdk.lib.deserializer.SearchRegexDeserializer
import com.dradalin.chatsdk.lib.deserializer.SearchRegexSerializer
import com.dradalin.chatsdk.models.RedactionRuleType
import com.dradalin.chatsdk.models.SearchRegex
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.repository.settings.SettingsManager
import com.dradalin.chatsdk.repository.storage.Storage
import com.dradalin.chatsdk.requestmanager.ConfigManager
import com.dradalin.chatsdk.requestmanager.RetrofitManager
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.metrics.MetricsManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.orhanobut.hawk.Hawk
import dagger.Module
import dagger.Provides
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

@Module
internal open class SDKModule(val application: Application) {

    @Provides
    @Singleton
    fun providesApplicationContext(): Context = application

    @Provides
    @Singleton
    fun providesApplication(): Application = application

    @Provides
    @Singleton
    fun providesHttpClient(
        sessionManager: SessionManager,
        settingsManager: SettingsManager,
        configManager: ConfigManager
    ): OkHttpClient {
        // At Level.BODY, request and response lines, headers and bodies are all passed to
        // ASAPPLog.d under the tag "ASAPPHttp".
        val loggingInterceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Logger {
            ASAPPLog.d(
                "ASAPPHttp",
                it
            )
        })
            .setLevel(HttpLoggingInterceptor.Level.BODY)

        // Application interceptors run in the order they are added, so the timeout and logging
        // interceptors see the request after headers and query parameters are added. pingInterval
        // makes OkHttp send a ping every minute on HTTP/2 and web socket connections.
        return OkHttpClient.Builder()
            .addInterceptor(HttpHeaderInterceptor(sessionManager, configManager))
            .addInterceptor(TimeoutInterceptor(settingsManager))
            .addInterceptor(loggingInterceptor)
            .pingInterval(1, TimeUnit.MINUTES)
            .build()
    }

    @Singleton
    @Named("gson")
    @Provides
    fun providesGson(): Gson {
        // Returns the same ASAPP.GSON that retrofitV1 uses directly and that Storage receives
        // through this binding.
        return ASAPP.GSON
    }

    @Singleton
    @Named("gsonV2")
    @Provides
    fun providesGsonV2(): Gson {

        // SearchRegex and RedactionRuleType each get a separate serializer and deserializer
        // registration, and only the retrofitV2 binding consumes this instance.
        return GsonBuilder()
            .registerTypeAdapter(SearchRegex::class.java, SearchRegexSerializer())
            .registerTypeAdapter(SearchRegex::class.java, SearchRegexDeserializer())
            .registerTypeAdapter(RedactionRuleType::class.java, RedactionRuleTypeSerializer())
            .registerTypeAdapter(RedactionRuleType::class.java, RedactionRuleTypeDeserializer())
            .create()
    }

    @Singleton
    @Named("retrofitV1")
    @Provides
    fun providesRetrofit(
        httpClient: OkHttpClient,
        configManager: ConfigManager
    ): Retrofit {

        // V1 and V2 share the same OkHttpClient and interceptors, and they differ only in the Gson
        // used and in apiBase, "api/http/" versus "api/".
        return RetrofitManager(
            httpClient = httpClient,
            configManager = configManager,
            gson = ASAPP.GSON,
            apiBase = "api/http/"
        ).retrofit
    }

    @Singleton
    @Named("retrofitV2")
    @Provides
    fun providesRetrofitV2Manager(
        httpClient: OkHttpClient,
        configManager: ConfigManager,
        @Named("gsonV2") gsonV2: Gson
    ): Retrofit {

        return RetrofitManager(
            httpClient = httpClient,
            configManager = configManager,
            gson = gsonV2,
            apiBase = "api/"
        ).retrofit
    }

    @Singleton
    @Provides
    fun providesStorage(
        context: Context,
        @Named("gson") gson: Gson
    ): Storage {
        // Hawk is built only on the first call in the process, so running this provider again on a
        // new component does not rebuild it. Storage is constructed only after Hawk is ready.
        if (!Hawk.isBuilt()) {
            Hawk.init(context)
                .build()
        }
        return Storage(gson)
    }

    @Singleton
    @Provides
    fun providesASAPP(): ASAPP {
        // Binds the existing ASAPP.instance rather than constructing one.
        return ASAPP.instance
    }

    /// DO NOT DELETE
    @Named("io")
    @Provides
    fun providesIOScheduler(): Scheduler = Schedulers.io()

    /**
     * Unscoped, so the provider runs on each injection, but Schedulers.computation() hands back a
     * shared RxJava scheduler.
     */
    @Named("computation")
    @Provides
    fun providesComputationScheduler(): Scheduler = Schedulers.computation()

    /**
     * Used where results must be delivered on the Android main thread.
     */
    @Named("main")
    @Provides
    fun providesMainScheduler(): Scheduler = AndroidSchedulers.mainThread()
    /// END DO NOT DELETE

    @Provides
    open fun providesASAPPChatMessagesViewCustomLayoutManager(): ASAPPChatMessagesViewCustomLayoutManager {
        // Open and unscoped, so each injection gets a new layout manager, and a subclass of this
        // module can override what is supplied.
        return ASAPPChatMessagesViewCustomLayoutManager(application)
    }

    @Singleton
    @Provides
    open fun providesMetrics(asapp: ASAPP, @Named("io") scheduler: Scheduler): MetricsManager {
        val config = asapp.config
        // The device type here comes from ASAPPUtil.getDeviceType(application), whereas the HTTP
        // headers use ASAPP.deviceType.
        val deviceType = ASAPPUtil.getDeviceType(application).description
        val regionCode = config.regionCode
        val clientName = "consumer-android-sdk"
        val clientVer = "7.0.0"
        val logger = { s: String -> ASAPPLog.d(MetricsManager::class.java.simpleName, s) }
        // The metrics deployment target is the same API host name that HttpHeaderInterceptor
        // matches requests against.
        val deploymentTarget = config.apiHostName
        val context = application

        // The arguments are positional, so their order must match MetricsManager.create's
        // parameter list, which receives the injected "io" scheduler.
        return MetricsManager.create(
            deploymentTarget,
            clientName,
            clientVer,
            deviceType,
            config.appId,
            context,
            regionCode,
            scheduler,
            false,
            logger
        )
    }
}
