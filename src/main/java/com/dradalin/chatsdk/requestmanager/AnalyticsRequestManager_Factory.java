/*
 * Supplies AnalyticsRequestManager objects wired with a Retrofit client and the configuration,
 * user and session managers. The constructor or create() stores the providers, and they are
 * consulted only in get(), which routes the four resolved values through newInstance into the
 * manager's constructor.
 */
package com.dradalin.chatsdk.requestmanager;

import com.dradalin.chatsdk.repository.session.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AnalyticsRequestManager_Factory implements Factory<AnalyticsRequestManager> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Providers are stored without checks, so a null one shows up only as a NullPointerException on
   * the first get().
   */
  public AnalyticsRequestManager_Factory(Provider<Retrofit> retrofitProvider,
      Provider<ConfigManager> configManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.retrofitProvider = retrofitProvider;
    this.configManagerProvider = configManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AnalyticsRequestManager get() {
    // Every call builds a new manager and queries all four providers again, in the order retrofit,
    // config, user, session.
    return newInstance(retrofitProvider.get(), configManagerProvider.get(), userManagerProvider.get(), sessionManagerProvider.get());
  }

  public static AnalyticsRequestManager_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<ConfigManager> configManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AnalyticsRequestManager_Factory(retrofitProvider, configManagerProvider, userManagerProvider, sessionManagerProvider);
  }

  /**
   * Usable without any provider when the four collaborators already exist.
   */
  public static AnalyticsRequestManager newInstance(Retrofit retrofit, ConfigManager configManager,
      UserManager userManager, SessionManager sessionManager) {
    return new AnalyticsRequestManager(retrofit, configManager, userManager, sessionManager);
  }
}
