/*
 * Assembles PendingMessagesStore objects from a metrics manager, a storage and an RxJava
 * Scheduler. The three providers are kept from construction and queried only inside get(), so the
 * dependencies are resolved on each request and then pass through newInstance to the store's
 * constructor.
 */
package com.dradalin.chatsdk.repository.storage;

import com.dradalin.metrics.MetricsManager;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class PendingMessagesStore_Factory implements Factory<PendingMessagesStore> {
  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<Storage> storageProvider;

  private final Provider<Scheduler> schedulerProvider;

  public PendingMessagesStore_Factory(Provider<MetricsManager> metricsManagerProvider,
      Provider<Storage> storageProvider, Provider<Scheduler> schedulerProvider) {
    this.metricsManagerProvider = metricsManagerProvider;
    this.storageProvider = storageProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public PendingMessagesStore get() {
    // Java evaluates arguments left to right, so metrics is fetched before storage and the
    // scheduler; if any provider throws, no store is built.
    return newInstance(metricsManagerProvider.get(), storageProvider.get(), schedulerProvider.get());
  }

  public static PendingMessagesStore_Factory create(Provider<MetricsManager> metricsManagerProvider,
      Provider<Storage> storageProvider, Provider<Scheduler> schedulerProvider) {
    return new PendingMessagesStore_Factory(metricsManagerProvider, storageProvider, schedulerProvider);
  }

  /**
   * Argument order matches the store constructor: metrics, storage, scheduler.
   */
  public static PendingMessagesStore newInstance(MetricsManager metricsManager, Storage storage,
      Scheduler scheduler) {
    return new PendingMessagesStore(metricsManager, storage, scheduler);
  }
}
