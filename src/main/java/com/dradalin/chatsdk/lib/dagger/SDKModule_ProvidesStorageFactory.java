/*
 * Supplies Storage to Dagger. get pulls an Android Context and a Gson from their providers and
 * passes them to SDKModule.providesStorage through the static providesStorage, which throws if the
 * module returns null.
 */
package com.dradalin.chatsdk.lib.dagger;

import android.content.Context;

import com.dradalin.chatsdk.repository.storage.Storage;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SDKModule_ProvidesStorageFactory implements Factory<Storage> {

    private final SDKModule module;

    private final Provider<Context> contextProvider;

    /**
     * The Gson is resolved at each get, not at construction, so Storage receives the instance the
     * binding yields at that call.
     */
    private final Provider<Gson> gsonProvider;

    public SDKModule_ProvidesStorageFactory(
            SDKModule module,
            Provider<Context> contextProvider,
            Provider<Gson> gsonProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.gsonProvider = gsonProvider;
    }

    @Override
    public Storage get() {
        // The Context is resolved before the Gson.
        return providesStorage(module, contextProvider.get(), gsonProvider.get());
    }

    public static SDKModule_ProvidesStorageFactory create(
            SDKModule module,
            Provider<Context> contextProvider,
            Provider<Gson> gsonProvider) {
        return new SDKModule_ProvidesStorageFactory(module, contextProvider, gsonProvider);
    }

    public static Storage providesStorage(SDKModule instance, Context context, Gson gson) {
        // A NullPointerException with this message replaces a null Storage, so injection never
        // receives null.
        return Preconditions.checkNotNull(instance.providesStorage(context, gson), "Cannot return null from a non-@Nullable @Provides method");
    }
}
