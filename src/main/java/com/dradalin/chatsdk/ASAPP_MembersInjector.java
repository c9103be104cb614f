/*
 * Fills the seven dependency fields of an ASAPP instance through Dagger member injection. The
 * constructor or create stores one Provider per dependency. injectMembers then asks each provider
 * for a value and hands it to the matching static setter, which writes the field directly. The
 * static setters are public, so other generated code can set a single field without building the
 * injector.
 */
package com.dradalin.chatsdk;

import com.dradalin.chatsdk.repository.ChatRepository;
import com.dradalin.chatsdk.repository.device.DeviceManager;
import com.dradalin.chatsdk.requestmanager.ConfigManager;
import com.dradalin.chatsdk.requestmanager.ConversationRequestManager;
import com.dradalin.chatsdk.requestmanager.UserManager;
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker;
import com.dradalin.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ASAPP_MembersInjector implements MembersInjector<ASAPP> {
    /**
     * These providers are queried only when injectMembers runs, not at construction, so each
     * injection call gets whatever the provider returns at that moment.
     */
    private final Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;
    private final Provider<UserManager> userManagerProvider;
    private final Provider<ConversationRequestManager> conversationRequestManagerProvider;
    private final Provider<ConfigManager> configManagerProvider;
    private final Provider<ChatRepository> chatRepositoryProvider;
    private final Provider<DeviceManager> deviceManagerProvider;
    private final Provider<MetricsManager> metricsManagerProvider;

    /**
     * Stores the providers without calling them, so building the injector resolves no dependency.
     * The parameter order must match create and the field list.
     */
    public ASAPP_MembersInjector(Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider, Provider<UserManager> userManagerProvider, Provider<ConversationRequestManager> conversationRequestManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<ChatRepository> chatRepositoryProvider, Provider<DeviceManager> deviceManagerProvider, Provider<MetricsManager> metricsManagerProvider) {
        this.activityLifecycleTrackerProvider = activityLifecycleTrackerProvider;
        this.userManagerProvider = userManagerProvider;
        this.conversationRequestManagerProvider = conversationRequestManagerProvider;
        this.configManagerProvider = configManagerProvider;
        this.chatRepositoryProvider = chatRepositoryProvider;
        this.deviceManagerProvider = deviceManagerProvider;
        this.metricsManagerProvider = metricsManagerProvider;
    }

    /**
     * Factory for generated component code; it does exactly what the constructor does.
     */
    public static MembersInjector<ASAPP> create(Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider, Provider<UserManager> userManagerProvider, Provider<ConversationRequestManager> conversationRequestManagerProvider, Provider<ConfigManager> configManagerProvider, Provider<ChatRepository> chatRepositoryProvider, Provider<DeviceManager> deviceManagerProvider, Provider<MetricsManager> metricsManagerProvider) {
        return new ASAPP_MembersInjector(activityLifecycleTrackerProvider, userManagerProvider, conversationRequestManagerProvider, configManagerProvider, chatRepositoryProvider, deviceManagerProvider, metricsManagerProvider);
    }

    /**
     * Calls get on each provider once per call and assigns in a fixed order: tracker, user,
     * conversation, config, repository, device, metrics. A null instance fails with a
     * NullPointerException only after the first provider has been called. If a provider throws
     * partway through, the fields set before it keep their new values and the rest keep their old
     * ones.
     */
    @Override
    public void injectMembers(ASAPP instance) {
        injectActivityLifecycleTracker(instance, this.activityLifecycleTrackerProvider.get());
        injectUserManager(instance, this.userManagerProvider.get());
        injectConversationRequestManager(instance, this.conversationRequestManagerProvider.get());
        injectConfigManager(instance, this.configManagerProvider.get());
        injectChatRepository(instance, this.chatRepositoryProvider.get());
        injectDeviceManager(instance, this.deviceManagerProvider.get());
        injectMetricsManager(instance, this.metricsManagerProvider.get());
    }

    /**
     * Writes the field directly, so ASAPP's field must be visible to this package. It accepts null
     * and does no checking.
     */
    public static void injectActivityLifecycleTracker(ASAPP instance, ActivityLifecycleTracker activityLifecycleTracker) {
        instance.activityLifecycleTracker = activityLifecycleTracker;
    }

    public static void injectUserManager(ASAPP instance, UserManager userManager) {
        instance.userManager = userManager;
    }

    public static void injectConversationRequestManager(ASAPP instance, ConversationRequestManager conversationRequestManager) {
        instance.conversationRequestManager = conversationRequestManager;
    }

    public static void injectConfigManager(ASAPP instance, ConfigManager configManager) {
        instance.configManager = configManager;
    }

    public static void injectChatRepository(ASAPP instance, ChatRepository chatRepository) {
        instance.chatRepository = chatRepository;
    }

    public static void injectDeviceManager(ASAPP instance, DeviceManager deviceManager) {
        instance.deviceManager = deviceManager;
    }

    public static void injectMetricsManager(ASAPP instance, MetricsManager metricsManager) {
        instance.metricsManager = metricsManager;
    }
}
