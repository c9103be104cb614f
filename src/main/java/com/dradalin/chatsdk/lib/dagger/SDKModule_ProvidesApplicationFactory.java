/*
 * Exposes SDKModule.providesApplication as a Factory. A null return throws NullPointerException.
 * In DaggerSDKComponent this provider is cached, and its only consumer is
 * ActivityLifecycleTracker.
 */
package com.dradalin.chatsdk.lib.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SDKModule_ProvidesApplicationFactory implements Factory<Application> {
  private final SDKModule module;

  public SDKModule_ProvidesApplicationFactory(SDKModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return providesApplication(module);
  }

  public static SDKModule_ProvidesApplicationFactory create(SDKModule module) {
    return new SDKModule_ProvidesApplicationFactory(module);
  }

  public static Application providesApplication(SDKModule instance) {
    return Preconditions.checkNotNull(instance.providesApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
