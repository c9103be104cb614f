/*
 * Supplies Dagger with the Gson that SDKModule.providesGsonV2 builds. Each get call runs the
 * module method again, and checkNotNull throws with the given message if that method returns null.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SDKModule_ProvidesGsonV2Factory implements Factory<Gson> {
    private final SDKModule module;

    public SDKModule_ProvidesGsonV2Factory(SDKModule module) {
        this.module = module;
    }

    @Override
    public Gson get() {
        return providesGsonV2(module);
    }

    public static SDKModule_ProvidesGsonV2Factory create(SDKModule module) {
        return new SDKModule_ProvidesGsonV2Factory(module);
    }

    public static Gson providesGsonV2(SDKModule instance) {
        return Preconditions.checkNotNull(instance.providesGsonV2(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
