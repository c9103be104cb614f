/*
 * Exposes SDKModule.providesASAPP as a Factory. Each get calls the module again and rejects a null
 * result with NullPointerException. DaggerSDKComponent wraps it in DoubleCheck, so there the
 * module method runs at most once.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.dradalin.chatsdk.ASAPP;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SDKModule_ProvidesASAPPFactory implements Factory<ASAPP> {
  private final SDKModule module;

  public SDKModule_ProvidesASAPPFactory(SDKModule module) {
    this.module = module;
  }

  @Override
  public ASAPP get() {
    return providesASAPP(module);
  }

  public static SDKModule_ProvidesASAPPFactory create(SDKModule module) {
    return new SDKModule_ProvidesASAPPFactory(module);
  }

  public static ASAPP providesASAPP(SDKModule instance) {
    return Preconditions.checkNotNull(instance.providesASAPP(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
