/*
 * Produces UserDeviceRequestManager objects wired with Retrofit, the configuration, user and
 * session managers, a Scheduler and Gson. It follows the same pattern as the other request-manager
 * factories: the providers are stored, resolved together on each get(), and passed through
 * newInstance to the constructor.
 */
package com.dradalin.chatsdk.requestmanager;

import com.dradalin.chatsdk.repository.session.SessionManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UserDeviceRequestManager_Factory implements Factory<UserDeviceRequestManager> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Scheduler> schedulerProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Stores the six providers without checking them and calls none, so building the factory never
   * triggers a dependency lookup.
   */
  public UserDeviceRequestManager_Factory(Provider<Retrofit> retrofitProvider,
      Provider<ConfigManager> configManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Scheduler> schedulerProvider,
      Provider<Gson> gsonProvider) {
    this.retrofitProvider = retrofitProvider;
    this.configManagerProvider = configManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.schedulerProvider = schedulerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UserDeviceRequestManager get() {
    // Resolution order is retrofit, config, user, session, scheduler, gson; a failure in any
    // provider stops the call before the manager is built, and a successful call returns a new
    // instance every time.
    return newInstance(retrofitProvider.get(), configManagerProvider.get(), userManagerProvider.get(), sessionManagerProvider.get(), schedulerProvider.get(), gsonProvider.get());
  }

  public static UserDeviceRequestManager_Factory create(Provider<Retrofit> retrofitProvider,
      Provider<ConfigManager> configManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Scheduler> schedulerProvider,
      Provider<Gson> gsonProvider) {
    return new UserDeviceRequestManager_Factory(retrofitProvider, configManagerProvider, userManagerProvider, sessionManagerProvider, schedulerProvider, gsonProvider);
  }

  /**
   * Bypasses providers; the arguments go straight to the constructor in the same order.
   */
  public static UserDeviceRequestManager newInstance(Retrofit retrofit, ConfigManager configManager,
      UserManager userManager, SessionManager sessionManager, Scheduler scheduler, Gson gson) {
    return new UserDeviceRequestManager(retrofit, configManager, userManager, sessionManager, scheduler, gson);
  }
}
