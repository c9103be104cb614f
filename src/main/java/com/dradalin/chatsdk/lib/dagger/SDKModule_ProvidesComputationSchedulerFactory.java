/*
 * Exposes SDKModule.providesComputationScheduler as a Factory of Scheduler and rejects null with
 * NullPointerException. DaggerSDKComponent does not wrap it in DoubleCheck, so any repeated get
 * calls the module method again. Its only consumer there is ScrubbingService.
 */
package com.dradalin.chatsdk.lib.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

public final class SDKModule_ProvidesComputationSchedulerFactory implements Factory<Scheduler> {
  private final SDKModule module;

  public SDKModule_ProvidesComputationSchedulerFactory(SDKModule module) {
    this.module = module;
  }

  @Override
  public Scheduler get() {
    return providesComputationScheduler(module);
  }

  public static SDKModule_ProvidesComputationSchedulerFactory create(SDKModule module) {
    return new SDKModule_ProvidesComputationSchedulerFactory(module);
  }

  public static Scheduler providesComputationScheduler(SDKModule instance) {
    return Preconditions.checkNotNull(instance.providesComputationScheduler(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
