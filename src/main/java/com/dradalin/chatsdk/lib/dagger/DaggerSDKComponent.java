/*
 * Wires the chat SDK's object graph. Builder takes the one required SDKModule, build creates the
 * component, and the constructor runs initialize, which links each provider to the providers it
 * depends on. Most providers are wrapped in DoubleCheck, so each of those objects is created on
 * its first get and then reused for the life of this component. The three Scheduler providers and
 * the custom layout manager are not cached. The inject methods copy provider values into fields of
 * ASAPP, the two activities, the dialog fragment and the messages view, so those objects share
 * single instances such as ChatRepository and MetricsManager.
 */
package com.dradalin.chatsdk.lib.dagger;

import android.app.Application;
import android.content.Context;

import com.dradalin.chatsdk.ASAPP;
import com.dradalin.chatsdk.ASAPP_MembersInjector;
import com.dradalin.chatsdk.activities.ASAPPChatActivity;
import com.dradalin.chatsdk.activities.ASAPPChatActivity_MembersInjector;
import com.dradalin.chatsdk.activities.BaseASAPPActivity;
import com.dradalin.chatsdk.activities.BaseASAPPActivity_MembersInjector;
import com.dradalin.chatsdk.components.ComponentViewFactory;
import com.dradalin.chatsdk.components.ComponentViewFactory_Factory;
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment;
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment_MembersInjector;
import com.dradalin.chatsdk.repository.ChatRepository;
import com.dradalin.chatsdk.repository.ChatRepository_Factory;
import com.dradalin.chatsdk.repository.auth.AuthManager;
import com.dradalin.chatsdk.repository.auth.AuthManager_Factory;
import com.dradalin.chatsdk.repository.device.DeviceManager;
import com.dradalin.chatsdk.repository.device.DeviceManager_Factory;
import com.dradalin.chatsdk.repository.session.SessionManager;
import com.dradalin.chatsdk.repository.session.SessionManager_Factory;
import com.dradalin.chatsdk.repository.settings.SettingsManager;
import com.dradalin.chatsdk.repository.settings.SettingsManager_Factory;
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket;
import com.dradalin.chatsdk.repository.socket.ASAPPWebSocket_Factory;
import com.dradalin.chatsdk.repository.socket.SocketConnection;
import com.dradalin.chatsdk.repository.socket.SocketConnection_Factory;
import com.dradalin.chatsdk.repository.storage.EventLog;
import com.dradalin.chatsdk.repository.storage.EventLog_Factory;
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore;
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore_Factory;
import com.dradalin.chatsdk.repository.storage.Storage;
import com.dradalin.chatsdk.requestmanager.AnalyticsRequestManager;
import com.dradalin.chatsdk.requestmanager.AnalyticsRequestManager_Factory;
import com.dradalin.chatsdk.requestmanager.AuthRequestManager;
import com.dradalin.chatsdk.requestmanager.AuthRequestManager_Factory;
import com.dradalin.chatsdk.requestmanager.ConfigManager;
import com.dradalin.chatsdk.requestmanager.ConfigManager_Factory;
import com.dradalin.chatsdk.requestmanager.ConversationRequestManager;
import com.dradalin.chatsdk.requestmanager.ConversationRequestManager_Factory;
import com.dradalin.chatsdk.requestmanager.UserDeviceRequestManager;
import com.dradalin.chatsdk.requestmanager.UserDeviceRequestManager_Factory;
import com.dradalin.chatsdk.requestmanager.UserManager;
import com.dradalin.chatsdk.requestmanager.UserManager_Factory;
import com.dradalin.chatsdk.service.ScrubbingService;
import com.dradalin.chatsdk.service.ScrubbingService_Factory;
import com.dradalin.chatsdk.state.Store;
import com.dradalin.chatsdk.state.Store_Factory;
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker;
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker_Factory;
import com.dradalin.chatsdk.views.ASAPPChatMessagesView;
import com.dradalin.chatsdk.views.ASAPPChatMessagesView_MembersInjector;
import com.dradalin.metrics.MetricsManager;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import io.reactivex.Scheduler;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DaggerSDKComponent implements SDKComponent {
  /**
   * Each provider field is assigned once in initialize and stays null until then. Any read before
   * the constructor finishes would see null.
   */
  private Provider<ASAPP> providesASAPPProvider;

  private Provider<ConfigManager> configManagerProvider;

  private Provider<SessionManager> sessionManagerProvider;

  private Provider<UserManager> userManagerProvider;

  private Provider<ASAPPWebSocket> aSAPPWebSocketProvider;

  private Provider<Storage> providesStorageProvider;

  private Provider<EventLog> eventLogProvider;

  private Provider<UserDeviceRequestManager> userDeviceRequestManagerProvider;

  private Provider<OkHttpClient> providesHttpClientProvider;

  /**
   * This provider is not wrapped in DoubleCheck, so every get calls the module's IO scheduler
   * method again. Metrics, the request managers, the pending messages store and the device manager
   * all receive this same provider.
   */
  private Provider<Scheduler> providesIOSchedulerProvider;

  /**
   * This Retrofit is built from the shared HTTP client and the config manager only. The
   * conversation, analytics and user device request managers use it.
   */
  private Provider<Retrofit> providesRetrofitProvider;

  private Provider<MetricsManager> providesMetricsProvider;

  private Provider<ConversationRequestManager> conversationRequestManagerProvider;

  /**
   * This second Gson feeds only the V2 Retrofit. Everything else that takes Gson receives
   * providesGsonProvider.
   */
  private Provider<Gson> providesGsonV2Provider;

  /**
   * This Retrofit uses the V2 Gson, and in this component its only consumer is AuthRequestManager.
   */
  private Provider<Retrofit> providesRetrofitV2ManagerProvider;

  private Provider<AuthManager> authManagerProvider;

  private Provider<AuthRequestManager> authRequestManagerProvider;

  private Provider<Application> providesApplicationProvider;

  private Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;

  private Provider<SettingsManager> settingsManagerProvider;

  private Provider<ComponentViewFactory> componentViewFactoryProvider;

  private Provider<AnalyticsRequestManager> analyticsRequestManagerProvider;

  /**
   * Not cached, so each get calls the module again. The scrubbing service is its only consumer.
   */
  private Provider<Scheduler> providesComputationSchedulerProvider;

  private Provider<Gson> providesGsonProvider;

  private Provider<ScrubbingService> scrubbingServiceProvider;

  private Provider<PendingMessagesStore> pendingMessagesStoreProvider;

  private Provider<Context> providesApplicationContextProvider;

  /**
   * Not cached, so each get calls the module again. Only ChatRepository receives it.
   */
  private Provider<Scheduler> providesMainSchedulerProvider;

  private Provider<ChatRepository> chatRepositoryProvider;

  private Provider<SocketConnection> socketConnectionProvider;

  private Provider<DeviceManager> deviceManagerProvider;

  private Provider<Store> storeProvider;

  /**
   * Kept so that injectASAPPChatMessagesView can call the module's layout manager method directly
   * on every injection.
   */
  private final SDKModule sDKModule;

  /**
   * The module field is copied before initialize runs. initialize reads builder.sDKModule itself,
   * so both refer to the same module object.
   */
  private DaggerSDKComponent(Builder builder) {
    this.sDKModule = builder.sDKModule;
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each create stores the provider fields passed to it at that moment, so a
   * provider must be assigned before any line that uses it; otherwise a null would be stored and
   * surface only on the first get. For example, storage needs the application context and Gson
   * providers, which are assigned one and two lines above it.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The Application is cached, and its only consumer is ActivityLifecycleTracker on the next
    // line.
    this.providesApplicationProvider = DoubleCheck.provider(SDKModule_ProvidesApplicationFactory.create(builder.sDKModule));
    this.activityLifecycleTrackerProvider = DoubleCheck.provider(ActivityLifecycleTracker_Factory.create(providesApplicationProvider));
    this.providesASAPPProvider = DoubleCheck.provider(SDKModule_ProvidesASAPPFactory.create(builder.sDKModule));
    this.userManagerProvider = DoubleCheck.provider(UserManager_Factory.create(providesASAPPProvider));
    this.providesGsonProvider = DoubleCheck.provider(SDKModule_ProvidesGsonFactory.create(builder.sDKModule));
    this.providesApplicationContextProvider = DoubleCheck.provider(SDKModule_ProvidesApplicationContextFactory.create(builder.sDKModule));
    // Storage is shared by the session, settings, pending messages and device managers, so they
    // all read and write through one instance.
    this.providesStorageProvider = DoubleCheck.provider(SDKModule_ProvidesStorageFactory.create(builder.sDKModule, providesApplicationContextProvider, providesGsonProvider));
    this.sessionManagerProvider = DoubleCheck.provider(SessionManager_Factory.create(providesStorageProvider));
    this.settingsManagerProvider = DoubleCheck.provider(SettingsManager_Factory.create(providesStorageProvider));
    this.configManagerProvider = DoubleCheck.provider(ConfigManager_Factory.create(providesASAPPProvider));
    // The HTTP client depends on the session, settings and config managers, so all three are
    // created first. Both Retrofit providers and the websocket share this one client.
    this.providesHttpClientProvider = DoubleCheck.provider(SDKModule_ProvidesHttpClientFactory.create(builder.sDKModule, sessionManagerProvider, settingsManagerProvider, configManagerProvider));
    this.providesRetrofitProvider = DoubleCheck.provider(SDKModule_ProvidesRetrofitFactory.create(builder.sDKModule, providesHttpClientProvider, configManagerProvider));
    this.providesIOSchedulerProvider = SDKModule_ProvidesIOSchedulerFactory.create(builder.sDKModule);
    // Metrics gets the unwrapped IO scheduler provider. Because metrics itself is cached, the
    // scheduler is read only when the MetricsManager is first built.
    this.providesMetricsProvider = DoubleCheck.provider(SDKModule_ProvidesMetricsFactory.create(builder.sDKModule, providesASAPPProvider, providesIOSchedulerProvider));
    this.conversationRequestManagerProvider = DoubleCheck.provider(ConversationRequestManager_Factory.create(providesGsonProvider, providesRetrofitProvider, configManagerProvider, providesMetricsProvider, userManagerProvider, sessionManagerProvider, settingsManagerProvider, providesIOSchedulerProvider));
    this.providesGsonV2Provider = DoubleCheck.provider(SDKModule_ProvidesGsonV2Factory.create(builder.sDKModule));
    this.providesRetrofitV2ManagerProvider = DoubleCheck.provider(SDKModule_ProvidesRetrofitV2ManagerFactory.create(builder.sDKModule, providesHttpClientProvider, configManagerProvider, providesGsonV2Provider));
    this.authRequestManagerProvider = DoubleCheck.provider(AuthRequestManager_Factory.create(providesRetrofitV2ManagerProvider, configManagerProvider, userManagerProvider, sessionManagerProvider, providesIOSchedulerProvider, providesMetricsProvider, providesGsonProvider));
    // The auth chain runs from the V2 Retrofit to AuthRequestManager to AuthManager. AuthManager
    // must exist before SocketConnection and DeviceManager, which both take it.
    this.authManagerProvider = DoubleCheck.provider(AuthManager_Factory.create(authRequestManagerProvider, providesMetricsProvider, sessionManagerProvider, userManagerProvider));
    this.aSAPPWebSocketProvider = DoubleCheck.provider(ASAPPWebSocket_Factory.create(configManagerProvider, providesMetricsProvider, providesHttpClientProvider, userManagerProvider));
    // SocketConnection combines auth, config, the lifecycle tracker, the user manager and the
    // websocket. The event log and ChatRepository then depend on it.
    this.socketConnectionProvider = DoubleCheck.provider(SocketConnection_Factory.create(authManagerProvider, configManagerProvider, activityLifecycleTrackerProvider, userManagerProvider, aSAPPWebSocketProvider));
    this.eventLogProvider = DoubleCheck.provider(EventLog_Factory.create(socketConnectionProvider, providesGsonProvider));
    this.analyticsRequestManagerProvider = DoubleCheck.provider(AnalyticsRequestManager_Factory.create(providesRetrofitProvider, configManagerProvider, userManagerProvider, sessionManagerProvider));
    this.providesComputationSchedulerProvider = SDKModule_ProvidesComputationSchedulerFactory.create(builder.sDKModule);
    this.scrubbingServiceProvider = DoubleCheck.provider(ScrubbingService_Factory.create(providesComputationSchedulerProvider, settingsManagerProvider));
    this.pendingMessagesStoreProvider = DoubleCheck.provider(PendingMessagesStore_Factory.create(providesMetricsProvider, providesStorageProvider, providesIOSchedulerProvider));
    this.providesMainSchedulerProvider = SDKModule_ProvidesMainSchedulerFactory.create(builder.sDKModule);
    // ChatRepository depends on twelve providers and is the widest node in the graph. Because it
    // is cached, ASAPP, both activities, the dialog fragment, the messages view and
    // ComponentViewFactory all receive the same instance.
    this.chatRepositoryProvider = DoubleCheck.provider(ChatRepository_Factory.create(configManagerProvider, authManagerProvider, providesMetricsProvider, socketConnectionProvider, eventLogProvider, conversationRequestManagerProvider, analyticsRequestManagerProvider, userManagerProvider, scrubbingServiceProvider, pendingMessagesStoreProvider, providesGsonProvider, providesMainSchedulerProvider));
    this.userDeviceRequestManagerProvider = DoubleCheck.provider(UserDeviceRequestManager_Factory.create(providesRetrofitProvider, configManagerProvider, userManagerProvider, sessionManagerProvider, providesIOSchedulerProvider, providesGsonProvider));
    this.deviceManagerProvider = DoubleCheck.provider(DeviceManager_Factory.create(userDeviceRequestManagerProvider, sessionManagerProvider, authManagerProvider, userManagerProvider, providesStorageProvider, providesIOSchedulerProvider));
    // Store takes no dependencies. The cached instance is shared by ASAPPChatActivity and
    // ASAPPChatMessagesView.
    this.storeProvider = DoubleCheck.provider(Store_Factory.create());
    // This provider is assigned last because it needs chatRepositoryProvider. Its cached instance
    // is shared by the dialog fragment and the messages view.
    this.componentViewFactoryProvider = DoubleCheck.provider(ComponentViewFactory_Factory.create(chatRepositoryProvider, providesGsonProvider));
  }

  /**
   * Each public inject overload hands the target to a private method that sets its fields from the
   * providers above.
   */
  @Override
  public void inject(ASAPP target) {
    injectASAPP(target);
  }

  @Override
  public void inject(BaseASAPPActivity activity) {
    injectBaseASAPPActivity(activity);
  }

  @Override
  public void inject(ASAPPChatActivity activity) {
    injectASAPPChatActivity(activity);
  }

  @Override
  public void inject(ASAPPComponentViewDialogFragment fragment) {
    injectASAPPComponentViewDialogFragment(fragment);
  }

  @Override
  public void inject(ASAPPChatMessagesView chatMessagesView) {
    injectASAPPChatMessagesView(chatMessagesView);
  }

  /**
   * Sets seven fields on the given ASAPP. Calling get here is what first constructs an object,
   * together with its chain of dependencies, when nothing has requested it before. DeviceManager,
   * for example, pulls in the user device request manager, storage and auth on first use.
   */
  private ASAPP injectASAPP(ASAPP instance) {
    ASAPP_MembersInjector.injectActivityLifecycleTracker(instance, activityLifecycleTrackerProvider.get());
    ASAPP_MembersInjector.injectUserManager(instance, userManagerProvider.get());
    ASAPP_MembersInjector.injectConversationRequestManager(instance, conversationRequestManagerProvider.get());
    ASAPP_MembersInjector.injectConfigManager(instance, configManagerProvider.get());
    ASAPP_MembersInjector.injectChatRepository(instance, chatRepositoryProvider.get());
    ASAPP_MembersInjector.injectDeviceManager(instance, deviceManagerProvider.get());
    ASAPP_MembersInjector.injectMetricsManager(instance, providesMetricsProvider.get());
    return instance;
  }

  private BaseASAPPActivity injectBaseASAPPActivity(BaseASAPPActivity instance) {
    BaseASAPPActivity_MembersInjector.injectChatRepository(instance, chatRepositoryProvider.get());
    BaseASAPPActivity_MembersInjector.injectMetricsManager(instance, providesMetricsProvider.get());
    BaseASAPPActivity_MembersInjector.injectPendingMessagesStore(instance, pendingMessagesStoreProvider.get());
    return instance;
  }

  /**
   * ASAPPChatActivity is passed to the BaseASAPPActivity injector methods, so it is a subtype of
   * BaseASAPPActivity. The three base fields are set first, then the three fields specific to the
   * activity.
   */
  private ASAPPChatActivity injectASAPPChatActivity(ASAPPChatActivity instance) {
    BaseASAPPActivity_MembersInjector.injectChatRepository(instance, chatRepositoryProvider.get());
    BaseASAPPActivity_MembersInjector.injectMetricsManager(instance, providesMetricsProvider.get());
    BaseASAPPActivity_MembersInjector.injectPendingMessagesStore(instance, pendingMessagesStoreProvider.get());
    ASAPPChatActivity_MembersInjector.injectStore(instance, storeProvider.get());
    ASAPPChatActivity_MembersInjector.injectSettingsManager(instance, settingsManagerProvider.get());
    ASAPPChatActivity_MembersInjector.injectActivityLifecycleTracker(instance, activityLifecycleTrackerProvider.get());
    return instance;
  }

  /**
   * Calls the static methods of ASAPPComponentViewDialogFragment_MembersInjector directly instead
   * of building an injector. It sets the same three fields in the same order as injectMembers.
   */
  private ASAPPComponentViewDialogFragment injectASAPPComponentViewDialogFragment(
      ASAPPComponentViewDialogFragment instance) {
    ASAPPComponentViewDialogFragment_MembersInjector.injectChatRepository(instance, chatRepositoryProvider.get());
    ASAPPComponentViewDialogFragment_MembersInjector.injectComponentViewFactory(instance, componentViewFactoryProvider.get());
    ASAPPComponentViewDialogFragment_MembersInjector.injectMetricsManager(instance, providesMetricsProvider.get());
    return instance;
  }

  /**
   * The custom layout manager comes straight from the module on every injection, not from a cached
   * provider. Each messages view therefore gets whatever the module returns for that call, and a
   * null return throws NullPointerException.
   */
  private ASAPPChatMessagesView injectASAPPChatMessagesView(ASAPPChatMessagesView instance) {
    ASAPPChatMessagesView_MembersInjector.injectStore(instance, storeProvider.get());
    ASAPPChatMessagesView_MembersInjector.injectComponentViewFactory(instance, componentViewFactoryProvider.get());
    ASAPPChatMessagesView_MembersInjector.injectChatRepository(instance, chatRepositoryProvider.get());
    ASAPPChatMessagesView_MembersInjector.injectCustomLayoutManager(instance, SDKModule_ProvidesASAPPChatMessagesViewCustomLayoutManagerFactory.providesASAPPChatMessagesViewCustomLayoutManager(sDKModule));
    return instance;
  }

  /**
   * Collects the single SDKModule that initialize and the layout manager call both require.
   */
  public static final class Builder {
    private SDKModule sDKModule;

    private Builder() {
    }

    /**
     * Rejects null immediately with NullPointerException, so a missing module is caught here
     * rather than later inside a provider.
     */
    public Builder sDKModule(SDKModule sDKModule) {
      this.sDKModule = Preconditions.checkNotNull(sDKModule);
      return this;
    }

    /**
     * Throws IllegalStateException if sDKModule was never set, because every module-backed
     * provider in initialize reads it.
     */
    public SDKComponent build() {
      Preconditions.checkBuilderRequirement(sDKModule, SDKModule.class);
      return new DaggerSDKComponent(this);
    }
  }
}
