/*
 * Builds the OkHttpClient for Dagger from three dependencies. get resolves the SessionManager,
 * SettingsManager and ConfigManager providers, and the static providesHttpClient passes them to
 * SDKModule.providesHttpClient and rejects a null result. The factory keeps no client of its own,
 * so whether callers share one client depends on how the surrounding component scopes this
 * binding.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.dradalin.chatsdk.repository.session.SessionManager;
import com.dradalin.chatsdk.repository.settings.SettingsManager;
import com.dradalin.chatsdk.requestmanager.ConfigManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SDKModule_ProvidesHttpClientFactory implements Factory<OkHttpClient> {

    private final SDKModule module;

    /**
     * Providers are held instead of resolved values, so each dependency is looked up only when get
     * runs, not when the factory is built.
     */
    private final Provider<SessionManager> sessionManagerProvider;

    private final Provider<SettingsManager> settingsManagerProvider;

    private final Provider<ConfigManager> configManagerProvider;

    public SDKModule_ProvidesHttpClientFactory(
            SDKModule module,
            Provider<SessionManager> sessionManagerProvider,
            Provider<SettingsManager> settingsManagerProvider,
            Provider<ConfigManager> configManagerProvider) {
        this.module = module;
        this.sessionManagerProvider = sessionManagerProvider;
        this.settingsManagerProvider = settingsManagerProvider;
        this.configManagerProvider = configManagerProvider;
    }

    @Override
    public OkHttpClient get() {
        // On every call the arguments resolve left to right: session, then settings, then config.
        return providesHttpClient(module, sessionManagerProvider.get(), settingsManagerProvider.get(), configManagerProvider.get());
    }

    public static SDKModule_ProvidesHttpClientFactory create(
            SDKModule module,
            Provider<SessionManager> sessionManagerProvider,
            Provider<SettingsManager> settingsManagerProvider,
            Provider<ConfigManager> configManagerProvider) {
        return new SDKModule_ProvidesHttpClientFactory(module, sessionManagerProvider, settingsManagerProvider, configManagerProvider);
    }

    public static OkHttpClient providesHttpClient(
            SDKModule instance,
            SessionManager sessionManager,
            SettingsManager settingsManager,
            ConfigManager configManager) {
        // A null client from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(instance.providesHttpClient(sessionManager, settingsManager, configManager), "Cannot return null from a non-@Nullable @Provides method");
    }
}
