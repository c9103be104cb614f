/*
 * Creates ConfigManager objects from the ASAPP instance given by a single provider; get() looks it
 * up on every call and builds a new manager through newInstance.
 */
package com.dradalin.chatsdk.requestmanager;

import com.dradalin.chatsdk.ASAPP;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigManager_Factory implements Factory<ConfigManager> {
  private final Provider<ASAPP> asappProvider;

  public ConfigManager_Factory(Provider<ASAPP> asappProvider) {
    this.asappProvider = asappProvider;
  }

  @Override
  public ConfigManager get() {
    return newInstance(asappProvider.get());
  }

  public static ConfigManager_Factory create(Provider<ASAPP> asappProvider) {
    return new ConfigManager_Factory(asappProvider);
  }

  public static ConfigManager newInstance(ASAPP asapp) {
    return new ConfigManager(asapp);
  }
}
