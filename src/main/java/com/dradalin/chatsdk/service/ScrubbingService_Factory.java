/*
 * Builds ScrubbingService instances for the dependency graph by taking a Scheduler and a
 * SettingsManager from their providers and passing both to the service constructor.
 */
package com.dradalin.chatsdk.service;

import com.dradalin.chatsdk.repository.settings.SettingsManager;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class ScrubbingService_Factory implements Factory<ScrubbingService> {
  private final Provider<Scheduler> schedulerProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  public ScrubbingService_Factory(Provider<Scheduler> schedulerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    this.schedulerProvider = schedulerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
  }

  @Override
  public ScrubbingService get() {
    // Each call constructs a new service and asks both providers again, so whether the scheduler
    // and settings manager are shared depends on how those providers are scoped.
    return newInstance(schedulerProvider.get(), settingsManagerProvider.get());
  }

  public static ScrubbingService_Factory create(Provider<Scheduler> schedulerProvider,
      Provider<SettingsManager> settingsManagerProvider) {
    return new ScrubbingService_Factory(schedulerProvider, settingsManagerProvider);
  }

  public static ScrubbingService newInstance(Scheduler scheduler, SettingsManager settingsManager) {
    return new ScrubbingService(scheduler, settingsManager);
  }
}
