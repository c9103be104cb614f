/*
 * Gives Dagger the main Scheduler returned by SDKModule.providesMainScheduler. It can be reached
 * through an instance built by create and then get, or through the static providesMainScheduler.
 */
package com.dradalin.chatsdk.lib.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SDKModule_ProvidesMainSchedulerFactory implements Factory<Scheduler> {
    private final SDKModule module;

    public SDKModule_ProvidesMainSchedulerFactory(SDKModule module) {
        this.module = module;
    }

    @Override
    public Scheduler get() {
        return providesMainScheduler(module);
    }

    public static SDKModule_ProvidesMainSchedulerFactory create(SDKModule module) {
        return new SDKModule_ProvidesMainSchedulerFactory(module);
    }

    public static Scheduler providesMainScheduler(SDKModule instance) {
        // If the module yields null, this throws NullPointerException with the given message, so
        // dependents never receive a null scheduler.
        return Preconditions.checkNotNull(instance.providesMainScheduler(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
