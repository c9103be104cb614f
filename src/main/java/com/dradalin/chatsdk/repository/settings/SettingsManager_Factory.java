/*
 * Creates SettingsManager instances for Dagger. get pulls a Storage from the held provider on
 * every call and hands it to a fresh SettingsManager. create wraps a provider, and newInstance
 * skips the provider entirely.
 */
package com.dradalin.chatsdk.repository.settings;

import com.dradalin.chatsdk.repository.storage.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsManager_Factory implements Factory<SettingsManager> {
  private final Provider<Storage> storageProvider;

  public SettingsManager_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public SettingsManager get() {
    return newInstance(storageProvider.get());
  }

  public static SettingsManager_Factory create(Provider<Storage> storageProvider) {
    return new SettingsManager_Factory(storageProvider);
  }

  public static SettingsManager newInstance(Storage storage) {
    return new SettingsManager(storage);
  }
}
