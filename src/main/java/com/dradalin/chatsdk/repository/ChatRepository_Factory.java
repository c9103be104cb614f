/*
 * Builds ChatRepository instances for Dagger's dependency graph from twelve javax.inject
 * Providers, one for each constructor dependency. The constructor and create only store the
 * Providers, so no dependency is resolved until get is called. Each get call asks every Provider
 * for a value, in constructor-parameter order, and passes the results to newInstance, which calls
 * the ChatRepository constructor directly. newInstance can also be called on its own with
 * ready-made objects, without any Providers.
 */
package com.dradalin.chatsdk.repository;

import com.dradalin.chatsdk.repository.auth.AuthManager;
import com.dradalin.chatsdk.repository.socket.SocketConnection;
import com.dradalin.chatsdk.repository.storage.EventLog;
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore;
import com.dradalin.chatsdk.requestmanager.AnalyticsRequestManager;
import com.dradalin.chatsdk.requestmanager.ConfigManager;
import com.dradalin.chatsdk.requestmanager.ConversationRequestManager;
import com.dradalin.chatsdk.requestmanager.UserManager;
import com.dradalin.chatsdk.service.ScrubbingService;
import com.dradalin.metrics.MetricsManager;
import com.google.gson.Gson;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class ChatRepository_Factory implements Factory<ChatRepository> {
  /**
   * Each Provider field is final and set once in the constructor. Holding Providers rather than
   * values means each dependency is fetched from the graph at get time, under whatever scoping
   * that Provider applies.
   */
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<AuthManager> authManagerProvider;

  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<SocketConnection> socketConnectionProvider;

  private final Provider<EventLog> eventLogProvider;

  private final Provider<ConversationRequestManager> conversationRequestManagerProvider;

  private final Provider<AnalyticsRequestManager> analyticsRequestManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ScrubbingService> scrubbingServiceProvider;

  private final Provider<PendingMessagesStore> pendingMessagesStoreProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<Scheduler> schedulerProvider;

  /**
   * Stores the Providers without checking them for null. A null Provider only fails, with a
   * NullPointerException, when get later dereferences it.
   */
  public ChatRepository_Factory(Provider<ConfigManager> configManagerProvider,
      Provider<AuthManager> authManagerProvider, Provider<MetricsManager> metricsManagerProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<EventLog> eventLogProvider,
      Provider<ConversationRequestManager> conversationRequestManagerProvider,
      Provider<AnalyticsRequestManager> analyticsRequestManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ScrubbingService> scrubbingServiceProvider,
      Provider<PendingMessagesStore> pendingMessagesStoreProvider, Provider<Gson> gsonProvider,
      Provider<Scheduler> schedulerProvider) {
    this.configManagerProvider = configManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.metricsManagerProvider = metricsManagerProvider;
    this.socketConnectionProvider = socketConnectionProvider;
    this.eventLogProvider = eventLogProvider;
    this.conversationRequestManagerProvider = conversationRequestManagerProvider;
    this.analyticsRequestManagerProvider = analyticsRequestManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.scrubbingServiceProvider = scrubbingServiceProvider;
    this.pendingMessagesStoreProvider = pendingMessagesStoreProvider;
    this.gsonProvider = gsonProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Returns a new ChatRepository on every call, because newInstance always uses new. Whether its
   * twelve dependencies are shared between calls depends only on what each Provider returns.
   */
  @Override
  public ChatRepository get() {
    // Java evaluates the arguments left to right, so the Providers are queried in exactly this
    // order. If one throws, the ones after it are never asked and no repository is built.
    return newInstance(configManagerProvider.get(), authManagerProvider.get(), metricsManagerProvider.get(), socketConnectionProvider.get(), eventLogProvider.get(), conversationRequestManagerProvider.get(), analyticsRequestManagerProvider.get(), userManagerProvider.get(), scrubbingServiceProvider.get(), pendingMessagesStoreProvider.get(), gsonProvider.get(), schedulerProvider.get());
  }

  /**
   * Static way to build the factory, equivalent to the public constructor. It adds no caching, so
   * each call yields a separate factory around the same Providers.
   */
  public static ChatRepository_Factory create(Provider<ConfigManager> configManagerProvider,
      Provider<AuthManager> authManagerProvider, Provider<MetricsManager> metricsManagerProvider,
      Provider<SocketConnection> socketConnectionProvider, Provider<EventLog> eventLogProvider,
      Provider<ConversationRequestManager> conversationRequestManagerProvider,
      Provider<AnalyticsRequestManager> analyticsRequestManagerProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ScrubbingService> scrubbingServiceProvider,
      Provider<PendingMessagesStore> pendingMessagesStoreProvider, Provider<Gson> gsonProvider,
      Provider<Scheduler> schedulerProvider) {
    return new ChatRepository_Factory(configManagerProvider, authManagerProvider, metricsManagerProvider, socketConnectionProvider, eventLogProvider, conversationRequestManagerProvider, analyticsRequestManagerProvider, userManagerProvider, scrubbingServiceProvider, pendingMessagesStoreProvider, gsonProvider, schedulerProvider);
  }

  /**
   * The only place in this class that invokes the ChatRepository constructor. Arguments are passed
   * positionally in the constructor's parameter order, and any null argument is passed through
   * unchecked.
   */
  public static ChatRepository newInstance(ConfigManager configManager, AuthManager authManager,
      MetricsManager metricsManager, SocketConnection socketConnection, EventLog eventLog,
      ConversationRequestManager conversationRequestManager,
      AnalyticsRequestManager analyticsRequestManager, UserManager userManager,
      ScrubbingService scrubbingService, PendingMessagesStore pendingMessagesStore, Gson gson,
      Scheduler scheduler) {
    return new ChatRepository(configManager, authManager, metricsManager, socketConnection, eventLog, conversationRequestManager, analyticsRequestManager, userManager, scrubbingService, pendingMessagesStore, gson, scheduler);
  }
}
