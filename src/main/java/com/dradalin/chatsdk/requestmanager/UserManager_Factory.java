/*
 * Builds UserManager objects from the ASAPP instance obtained through its single provider. Each
 * get() resolves that provider again and constructs a new manager via newInstance, holding no
 * instance of its own.
 */
package com.dradalin.chatsdk.requestmanager;

import com.dradalin.chatsdk.ASAPP;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserManager_Factory implements Factory<UserManager> {
  private final Provider<ASAPP> asappProvider;

  public UserManager_Factory(Provider<ASAPP> asappProvider) {
    this.asappProvider = asappProvider;
  }

  @Override
  public UserManager get() {
    return newInstance(asappProvider.get());
  }

  public static UserManager_Factory create(Provider<ASAPP> asappProvider) {
    return new UserManager_Factory(asappProvider);
  }

  public static UserManager newInstance(ASAPP asapp) {
    return new UserManager(asapp);
  }
}
