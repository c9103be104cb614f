/*
 * Hands Dagger the IO Scheduler from SDKModule.providesIOScheduler. get uses the module passed to
 * the constructor, and the static method lets a caller supply a module directly.
 */
package com.dradalin.chatsdk.lib.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SDKModule_ProvidesIOSchedulerFactory implements Factory<Scheduler> {
    private final SDKModule module;

    public SDKModule_ProvidesIOSchedulerFactory(SDKModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return providesIOScheduler(module);
    }

    public static SDKModule_ProvidesIOSchedulerFactory create(SDKModule module) {
        return new SDKModule_ProvidesIOSchedulerFactory(module);
    }

    public static Scheduler providesIOScheduler(SDKModule instance) {
        // A null scheduler from the module raises NullPointerException with this message instead
        // of being injected.
        return Preconditions.checkNotNull(instance.providesIOScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
