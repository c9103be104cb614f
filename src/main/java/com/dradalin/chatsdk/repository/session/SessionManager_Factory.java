/*
 * Builds a SessionManager for Dagger from a Storage provider. Each get call asks the provider for
 * a Storage and constructs a new SessionManager around it. newInstance lets a caller pass a
 * Storage directly.
 */
package com.dradalin.chatsdk.repository.session;

import com.dradalin.chatsdk.repository.storage.Storage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionManager_Factory implements Factory<SessionManager> {
  private final Provider<Storage> storageProvider;

  public SessionManager_Factory(Provider<Storage> storageProvider) {
    this.storageProvider = storageProvider;
  }

  @Override
  public SessionManager get() {
    return newInstance(storageProvider.get());
  }

  public static SessionManager_Factory create(Provider<Storage> storageProvider) {
    return new SessionManager_Factory(storageProvider);
  }

  public static SessionManager newInstance(Storage storage) {
    return new SessionManager(storage);
  }
}
