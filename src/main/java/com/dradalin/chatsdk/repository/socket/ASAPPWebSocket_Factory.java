/*
 * Creates ASAPPWebSocket instances for Dagger from Providers of the config manager, metrics
 * manager, OkHttpClient and user manager. The Providers are stored at construction and resolved
 * only inside get. get delegates to newInstance to call the ASAPPWebSocket constructor, so each
 * get yields a new socket object.
 */
package com.dradalin.chatsdk.repository.socket;

import com.dradalin.chatsdk.requestmanager.ConfigManager;
import com.dradalin.chatsdk.requestmanager.UserManager;
import com.dradalin.metrics.MetricsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ASAPPWebSocket_Factory implements Factory<ASAPPWebSocket> {
  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<MetricsManager> metricsManagerProvider;

  /**
   * Supplies the OkHttpClient given to the socket. Whether that client is shared with other
   * components depends on how OkHttpClient is bound in the graph.
   */
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<UserManager> userManagerProvider;

  public ASAPPWebSocket_Factory(Provider<ConfigManager> configManagerProvider,
      Provider<MetricsManager> metricsManagerProvider, Provider<OkHttpClient> httpClientProvider,
      Provider<UserManager> userManagerProvider) {
    this.configManagerProvider = configManagerProvider;
    this.metricsManagerProvider = metricsManagerProvider;
    this.httpClientProvider = httpClientProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * This class implements Factory, which extends javax.inject.Provider, so an instance can serve
   * wherever a Provider<ASAPPWebSocket> is expected, such as the socketProvider of
   * SocketConnection_Factory.
   */
  @Override
  public ASAPPWebSocket get() {
    return newInstance(configManagerProvider.get(), metricsManagerProvider.get(), httpClientProvider.get(), userManagerProvider.get());
  }

  public static ASAPPWebSocket_Factory create(Provider<ConfigManager> configManagerProvider,
      Provider<MetricsManager> metricsManagerProvider,
      Provider<OkHttpClient> httpClientProvider, Provider<UserManager> userManagerProvider) {
    return new ASAPPWebSocket_Factory(configManagerProvider, metricsManagerProvider, httpClientProvider, userManagerProvider);
  }

  /**
   * Forwards its four arguments in order to the ASAPPWebSocket constructor, with no null checks or
   * caching.
   */
  public static ASAPPWebSocket newInstance(ConfigManager configManager,
      MetricsManager metricsManager, OkHttpClient httpClient, UserManager userManager) {
    return new ASAPPWebSocket(configManager, metricsManager, httpClient, userManager);
  }
}
