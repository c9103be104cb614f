/*
 * Produces AuthRequestManager objects from seven collaborators: Retrofit, the configuration, user
 * and session managers, an RxJava Scheduler, a metrics manager and Gson. The factory holds only
 * Provider handles; get() resolves each one once per call and hands the values to newInstance,
 * which calls the constructor in the same order.
 */
package com.dradalin.chatsdk.requestmanager;

import com.dradalin.chatsdk.repository.session.SessionManager;
import com.dradalin.metrics.MetricsManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthRequestManager_Factory implements Factory<AuthRequestManager> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Only stores references; no provider is called until get() runs.
   */
  public AuthRequestManager_Factory(Provider<Retrofit> retrofitProvider,
      Provider<ConfigManager> configManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Scheduler> schedulerProvider,
      Provider<MetricsManager> metricsManagerProvider, Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.configManagerProvider = configManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.metricsManagerProvider = metricsManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AuthRequestManager get() {
    // Seven provider lookups happen on each call, left to right, and each call returns a new
    // manager because this class keeps no built instance; a provider that throws stops the build
    // before the constructor runs.
    return newInstance(retrofitProvider.get(), configManagerProvider.get(), userManagerProvider.get(), sessionManagerProvider.get(), schedulerProvider.get(), metricsManagerProvider.get(), gsonProvider.get());
  }

  /**
   * Static counterpart of the constructor, returning a factory bound to the same seven providers.
   */
  public static AuthRequestManager_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<ConfigManager> configManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Scheduler> schedulerProvider,
      Provider<MetricsManager> metricsManagerProvider, Provider<Gson> gsonProvider) {
    return new AuthRequestManager_Factory(retrofitProvider, configManagerProvider, userManagerProvider, sessionManagerProvider, schedulerProvider, metricsManagerProvider, gsonProvider);
  }

  /**
   * Lets callers construct the manager directly from resolved values, without going through
   * providers.
   */
  public static AuthRequestManager newInstance(Retrofit retrofit, ConfigManager configManager,
      UserManager userManager, SessionManager sessionManager, Scheduler scheduler,
      MetricsManager metricsManager, Gson gson) {
    return new AuthRequestManager(retrofit, configManager, userManager, sessionManager, scheduler, metricsManager, gson);
  }
}
