/*
 * Exposes SDKModule.providesApplicationContext as a Factory of Context. Every get calls the module
 * method and throws NullPointerException if it returns null. In DaggerSDKComponent the cached
 * wrapper feeds this value only to the storage provider.
 */
package com.dradalin.chatsdk.lib.dagger;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SDKModule_ProvidesApplicationContextFactory implements Factory<Context> {
  private final SDKModule module;

  public SDKModule_ProvidesApplicationContextFactory(SDKModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return providesApplicationContext(module);
  }

  public static SDKModule_ProvidesApplicationContextFactory create(SDKModule module) {
    return new SDKModule_ProvidesApplicationContextFactory(module);
  }

  public static Context providesApplicationContext(SDKModule instance) {
    return Preconditions.checkNotNull(instance.providesApplicationContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
