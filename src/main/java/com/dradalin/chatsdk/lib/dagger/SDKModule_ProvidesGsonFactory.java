/*
 * Supplies a Gson to Dagger by delegating to SDKModule.providesGson. get uses the module bound in
 * the constructor, and the static providesGson accepts any module directly.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SDKModule_ProvidesGsonFactory implements Factory<Gson> {
    private final SDKModule module;

    public SDKModule_ProvidesGsonFactory(SDKModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return providesGson(module);
    }

    public static SDKModule_ProvidesGsonFactory create(SDKModule module) {
        return new SDKModule_ProvidesGsonFactory(module);
    }

    public static Gson providesGson(SDKModule instance) {
        // A null from the module ends here as a NullPointerException with this message, so the
        // Gson handed out is never null.
        return Preconditions.checkNotNull(instance.providesGson(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
