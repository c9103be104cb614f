/*
 * Creates a Retrofit for Dagger from an OkHttpClient and a ConfigManager passed to
 * SDKModule.providesRetrofit. create stores the providers once, and get resolves them and calls
 * the static providesRetrofit. A caller that already holds the concrete values can use that static
 * method directly.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.dradalin.chatsdk.requestmanager.ConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SDKModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
    private final SDKModule module;

    /**
     * Holding the client as a Provider defers its construction until get, so building this factory
     * never builds an OkHttpClient.
     */
    private final Provider<OkHttpClient> httpClientProvider;

    private final Provider<ConfigManager> configManagerProvider;

    public SDKModule_ProvidesRetrofitFactory(
            SDKModule module,
            Provider<OkHttpClient> httpClientProvider,
            Provider<ConfigManager> configManagerProvider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.configManagerProvider = configManagerProvider;
    }

    @Override
    public Retrofit get() {
        // The client is resolved before the config, and both are resolved anew on each get.
        return providesRetrofit(module, httpClientProvider.get(), configManagerProvider.get());
    }

    public static SDKModule_ProvidesRetrofitFactory create(
            SDKModule module,
            Provider<OkHttpClient> httpClientProvider,
            Provider<ConfigManager> configManagerProvider) {
        return new SDKModule_ProvidesRetrofitFactory(module, httpClientProvider, configManagerProvider);
    }

    public static Retrofit providesRetrofit(
            SDKModule instance,
            OkHttpClient httpClient,
            ConfigManager configManager) {
        // A null Retrofit from the module surfaces as NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providesRetrofit(httpClient, configManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
