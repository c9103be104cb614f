/*
 * Builds a second Retrofit binding through SDKModule.providesRetrofitV2Manager. Beyond the client
 * and config that the plain Retrofit factory uses, it also takes a Gson from gsonV2Provider. get
 * resolves the client, config and Gson providers in that order and passes them to the static
 * method, which rejects a null result.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.dradalin.chatsdk.requestmanager.ConfigManager;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class SDKModule_ProvidesRetrofitV2ManagerFactory implements Factory<Retrofit> {
    private final SDKModule module;

    private final Provider<OkHttpClient> httpClientProvider;

    private final Provider<ConfigManager> configManagerProvider;

    /**
     * The module receives this Gson as gsonV2. The plain Retrofit module method takes no Gson, so
     * this is the only input separating the two Retrofit bindings.
     */
    private final Provider<Gson> gsonV2Provider;

    public SDKModule_ProvidesRetrofitV2ManagerFactory(
            SDKModule module,
            Provider<OkHttpClient> httpClientProvider,
            Provider<ConfigManager> configManagerProvider,
            Provider<Gson> gsonV2Provider) {
        this.module = module;
        this.httpClientProvider = httpClientProvider;
        this.configManagerProvider = configManagerProvider;
        this.gsonV2Provider = gsonV2Provider;
    }

    @Override
    public Retrofit get() {
        // All three providers are resolved on every call, so each Retrofit built here receives
        // whatever each binding yields at that moment.
        return providesRetrofitV2Manager(module, httpClientProvider.get(), configManagerProvider.get(), gsonV2Provider.get());
    }

    public static SDKModule_ProvidesRetrofitV2ManagerFactory create(
            SDKModule module,
            Provider<OkHttpClient> httpClientProvider,
            Provider<ConfigManager> configManagerProvider,
            Provider<Gson> gsonV2Provider) {
        return new SDKModule_ProvidesRetrofitV2ManagerFactory(module, httpClientProvider, configManagerProvider, gsonV2Provider);
    }

    public static Retrofit providesRetrofitV2Manager(
            SDKModule instance,
            OkHttpClient httpClient,
            ConfigManager configManager,
            Gson gsonV2) {
        // A null from the module throws NullPointerException with this message instead of
        // returning a null Retrofit.
        return Preconditions.checkNotNull(instance.providesRetrofitV2Manager(httpClient, configManager, gsonV2), "Cannot return null from a non-@Nullable @Provides method");
    }
}
