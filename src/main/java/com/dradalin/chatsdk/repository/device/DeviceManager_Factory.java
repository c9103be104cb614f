/*
 * Produces DeviceManager instances for Dagger from six Providers, covering device requests,
 * session, auth, user, storage and a Scheduler. Construction and create only keep the Providers.
 * Each get call resolves all six in parameter order, and then newInstance invokes the
 * DeviceManager constructor. The Scheduler from schedulerProvider reaches DeviceManager as its
 * ioScheduler argument, and the factory itself does not choose which Scheduler that is.
 */
package com.dradalin.chatsdk.repository.device;

import com.dradalin.chatsdk.repository.auth.AuthManager;
import com.dradalin.chatsdk.repository.session.SessionManager;
import com.dradalin.chatsdk.repository.storage.Storage;
import com.dradalin.chatsdk.requestmanager.UserDeviceRequestManager;
import com.dradalin.chatsdk.requestmanager.UserManager;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import javax.inject.Provider;

public final class DeviceManager_Factory implements Factory<DeviceManager> {
  private final Provider<UserDeviceRequestManager> userDeviceRequestManagerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Each get resolves an AuthManager through this Provider. Whether that is a shared instance or a
   * new one depends on how AuthManager is bound in the graph.
   */
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<Storage> storageProvider;

  /**
   * Its value is handed to newInstance as the ioScheduler parameter. Any Scheduler bound in the
   * graph is accepted unchanged.
   */
  private final Provider<Scheduler> schedulerProvider;

  public DeviceManager_Factory(
      Provider<UserDeviceRequestManager> userDeviceRequestManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<AuthManager> authManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<Storage> storageProvider,
      Provider<Scheduler> schedulerProvider) {
    this.userDeviceRequestManagerProvider = userDeviceRequestManagerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.authManagerProvider = authManagerProvider;
    this.userManagerProvider = userManagerProvider;
    this.storageProvider = storageProvider;
    this.schedulerProvider = schedulerProvider;
  }

  /**
   * Every call returns a new DeviceManager. Unscoped Providers also give it new collaborators on
   * each call, while scoped ones return shared instances.
   */
  @Override
  public DeviceManager get() {
    return newInstance(userDeviceRequestManagerProvider.get(), sessionManagerProvider.get(), authManagerProvider.get(), userManagerProvider.get(), storageProvider.get(), schedulerProvider.get());
  }

  public static DeviceManager_Factory create(
      Provider<UserDeviceRequestManager> userDeviceRequestManagerProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<AuthManager> authManagerProvider,
      Provider<UserManager> userManagerProvider, Provider<Storage> storageProvider,
      Provider<Scheduler> schedulerProvider) {
    return new DeviceManager_Factory(userDeviceRequestManagerProvider, sessionManagerProvider, authManagerProvider, userManagerProvider, storageProvider, schedulerProvider);
  }

  /**
   * The parameter is named ioScheduler here although the field is schedulerProvider, and the value
   * passes through as is. Arguments go to the constructor positionally without null checks.
   */
  public static DeviceManager newInstance(UserDeviceRequestManager userDeviceRequestManager,
      SessionManager sessionManager, AuthManager authManager, UserManager userManager,
      Storage storage, Scheduler ioScheduler) {
    return new DeviceManager(userDeviceRequestManager, sessionManager, authManager, userManager, storage, ioScheduler);
  }
}
