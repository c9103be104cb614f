/*
 * Supplies AuthManager instances to Dagger from four Providers: the auth request manager, the
 * metrics manager, the session manager and the user manager. The constructor and create only store
 * the Providers. get resolves all four and passes them to newInstance, which calls the AuthManager
 * constructor, so each get call makes a fresh AuthManager.
 */
package com.dradalin.chatsdk.repository.auth;

import com.dradalin.chatsdk.repository.session.SessionManager;
import com.dradalin.chatsdk.requestmanager.AuthRequestManager;
import com.dradalin.chatsdk.requestmanager.UserManager;
import com.dradalin.metrics.MetricsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthManager_Factory implements Factory<AuthManager> {
  private final Provider<AuthRequestManager> authRequestManagerProvider;

  private final Provider<MetricsManager> metricsManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public AuthManager_Factory(Provider<AuthRequestManager> authRequestManagerProvider,
      Provider<MetricsManager> metricsManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<UserManager> userManagerProvider) {
    this.authRequestManagerProvider = authRequestManagerProvider;
    this.metricsManagerProvider = metricsManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Asks the Providers left to right in argument order. A failure in any of them stops
   * construction before an AuthManager exists, and later Providers are not consulted.
   */
  @Override
  public AuthManager get() {
    return newInstance(authRequestManagerProvider.get(), metricsManagerProvider.get(), sessionManagerProvider.get(), userManagerProvider.get());
  }

  public static AuthManager_Factory create(
      Provider<AuthRequestManager> authRequestManagerProvider,
      Provider<MetricsManager> metricsManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<UserManager> userManagerProvider) {
    return new AuthManager_Factory(authRequestManagerProvider, metricsManagerProvider, sessionManagerProvider, userManagerProvider);
  }

  /**
   * Builds an AuthManager from plain objects without Providers, for example with hand-made
   * collaborators. Arguments are forwarded in order with no null checks.
   */
  public static AuthManager newInstance(AuthRequestManager authRequestManager,
      MetricsManager metricsManager, SessionManager sessionManager, UserManager userManager) {
    return new AuthManager(authRequestManager, metricsManager, sessionManager, userManager);
  }
}
