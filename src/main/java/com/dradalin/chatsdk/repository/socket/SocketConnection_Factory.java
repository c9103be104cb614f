/*
 * Assembles SocketConnection instances for Dagger from five Providers: the auth manager, config
 * manager, activity lifecycle tracker, user manager and an ASAPPWebSocket. The factory keeps the
 * Providers and resolves them only in get, in parameter order, so the websocket is obtained last,
 * after the other four succeed. newInstance then calls the SocketConnection constructor, and each
 * get produces a separate SocketConnection.
 */
package com.dradalin.chatsdk.repository.socket;

import com.dradalin.chatsdk.repository.auth.AuthManager;
import com.dradalin.chatsdk.requestmanager.ConfigManager;
import com.dradalin.chatsdk.requestmanager.UserManager;
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SocketConnection_Factory implements Factory<SocketConnection> {
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<ConfigManager> configManagerProvider;

  private final Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Typed to the concrete ASAPPWebSocket class, so the SocketConnection receives that class itself
   * rather than an interface.
   */
  private final Provider<ASAPPWebSocket> socketProvider;

  public SocketConnection_Factory(Provider<AuthManager> authManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider,
      Provider<UserManager> userManagerProvider, Provider<ASAPPWebSocket> socketProvider) {
    this.authManagerProvider = authManagerProvider;
    this.configManagerProvider = configManagerProvider;
    this.activityLifecycleTrackerProvider = activityLifecycleTrackerProvider;
    this.userManagerProvider = userManagerProvider;
    this.socketProvider = socketProvider;
  }

  /**
   * If socketProvider creates a new ASAPPWebSocket on each call, every SocketConnection built here
   * gets its own websocket object. If it returns a shared instance, all of them use that one.
   */
  @Override
  public SocketConnection get() {
    return newInstance(authManagerProvider.get(), configManagerProvider.get(), activityLifecycleTrackerProvider.get(), userManagerProvider.get(), socketProvider.get());
  }

  public static SocketConnection_Factory create(Provider<AuthManager> authManagerProvider,
      Provider<ConfigManager> configManagerProvider,
      Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider,
      Provider<UserManager> userManagerProvider, Provider<ASAPPWebSocket> socketProvider) {
    return new SocketConnection_Factory(authManagerProvider, configManagerProvider, activityLifecycleTrackerProvider, userManagerProvider, socketProvider);
  }

  /**
   * Arguments go straight to the SocketConnection constructor in this order, and nulls are passed
   * through without checks.
   */
  public static SocketConnection newInstance(AuthManager authManager, ConfigManager configManager,
      ActivityLifecycleTracker activityLifecycleTracker, UserManager userManager,
      ASAPPWebSocket socket) {
    return new SocketConnection(authManager, configManager, activityLifecycleTracker, userManager, socket);
  }
}
