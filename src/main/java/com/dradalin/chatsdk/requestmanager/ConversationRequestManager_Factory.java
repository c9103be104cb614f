/*
 * Builds ConversationRequestManager objects from eight collaborators: Gson, Retrofit, a metrics
 * manager, the configuration, user, session and settings managers, and a Scheduler. Providers are
 * captured at construction and resolved only inside get(), which forwards the values to
 * newInstance and from there to the manager's constructor. Unlike the other request-manager
 * factories here, Gson comes first, because every argument list in this class follows this
 * manager's own constructor order.
 */
package com.dradalin.chatsdk.requestmanager;

import com.dradalin.chatsdk.repository.session.SessionManager;
import com.dradalin.chatsdk.repository.settings.SettingsManager;
import com.dradalin.metrics.MetricsManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ConversationRequestManager_Factory implements Factory<ConversationRequestManager> {
  private final Provider<Gson> gsonProvider;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<SettingsManager> settingsManagerProvider;

  private final Provider<Scheduler> schedulerProvider;

  /**
   * The constructor, create() and newInstance share one parameter order, so a change to the
   * manager's constructor signature has to be carried into all three and into the call inside
   * get().
   */
  public ConversationRequestManager_Factory(Provider<Gson> gsonProvider,
      Provider<Retrofit> retrofitProvider, Provider<ConfigManager> configManagerProvider,
      Provider<MetricsManager> metricsManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SettingsManager> settingsManagerProvider, Provider<Scheduler> schedulerProvider) {
    this.gsonProvider = gsonProvider;
    this.retrofitProvider = retrofitProvider;
    this.configManagerProvider = configManagerProvider;
    this.metricsManagerProvider = metricsManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.schedulerProvider = schedulerProvider;
  }

  @Override
  public ConversationRequestManager get() {
    // Each call queries all eight providers, left to right from Gson to the scheduler, and returns
    // a distinct manager; nothing here is memoized.
    return newInstance(gsonProvider.get(), retrofitProvider.get(), configManagerProvider.get(), metricsManagerProvider.get(), userManagerProvider.get(), sessionManagerProvider.get(), settingsManagerProvider.get(), schedulerProvider.get());
  }

  public static ConversationRequestManager_Factory create(Provider<Gson> gsonProvider,
      Provider<Retrofit> retrofitProvider, Provider<ConfigManager> configManagerProvider,
      Provider<MetricsManager> metricsManagerProvider, Provider<UserManager> userManagerProvider,
      Provider<SessionManager> sessionManagerProvider,
      Provider<SettingsManager> settingsManagerProvider, Provider<Scheduler> schedulerProvider) {
    return new ConversationRequestManager_Factory(gsonProvider, retrofitProvider, configManagerProvider, metricsManagerProvider, userManagerProvider, sessionManagerProvider, settingsManagerProvider, schedulerProvider);
  }

  /**
   * Direct construction path for callers that already hold every collaborator.
   */
  public static ConversationRequestManager newInstance(Gson gson, Retrofit retrofit,
      ConfigManager configManager, MetricsManager metricsManager, UserManager userManager,
      SessionManager sessionManager, SettingsManager settingsManager, Scheduler scheduler) {
    return new ConversationRequestManager(gson, retrofit, configManager, metricsManager, userManager, sessionManager, settingsManager, scheduler);
  }
}
