/*
 * Supplies Store objects that need no dependencies; the factory itself is a lazily created single
 * instance, while every get call builds a new Store.
 */
package com.dradalin.chatsdk.state;

import dagger.internal.Factory;

public final class Store_Factory implements Factory<Store> {
  @Override
  public Store get() {
    return newInstance();
  }

  public static Store_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static Store newInstance() {
    return new Store();
  }

  private static final class InstanceHolder {
    private static final Store_Factory INSTANCE = new Store_Factory();
  }
}
