/*
 * Fills an ASAPPChatActivity's dependencies for Dagger: three fields inherited from
 * BaseASAPPActivity and three of its own. injectMembers gets one value from each of six providers.
 * It routes the first three through BaseASAPPActivity_MembersInjector's static setters, then sets
 * store, settings manager and lifecycle tracker with this class's own setters.
 */
package com.dradalin.chatsdk.activities;

import com.dradalin.chatsdk.repository.ChatRepository;
import com.dradalin.chatsdk.repository.settings.SettingsManager;
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore;
import com.dradalin.chatsdk.state.Store;
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker;
import com.dradalin.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ASAPPChatActivity_MembersInjector implements MembersInjector<ASAPPChatActivity> {
    /**
     * The first three providers feed fields declared on BaseASAPPActivity; the last three feed
     * ASAPPChatActivity's own fields.
     */
    private final Provider<ChatRepository> chatRepositoryProvider;
    private final Provider<MetricsManager> metricsManagerProvider;
    private final Provider<PendingMessagesStore> pendingMessagesStoreProvider;
    private final Provider<Store> storeProvider;
    private final Provider<SettingsManager> settingsManagerProvider;
    private final Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider;

    /**
     * Keeps the six providers in the same order as create; nothing is resolved until injectMembers
     * runs.
     */
    public ASAPPChatActivity_MembersInjector(Provider<ChatRepository> chatRepositoryProvider, Provider<MetricsManager> metricsManagerProvider, Provider<PendingMessagesStore> pendingMessagesStoreProvider, Provider<Store> storeProvider, Provider<SettingsManager> settingsManagerProvider, Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider) {
        this.chatRepositoryProvider = chatRepositoryProvider;
        this.metricsManagerProvider = metricsManagerProvider;
        this.pendingMessagesStoreProvider = pendingMessagesStoreProvider;
        this.storeProvider = storeProvider;
        this.settingsManagerProvider = settingsManagerProvider;
        this.activityLifecycleTrackerProvider = activityLifecycleTrackerProvider;
    }

    public static MembersInjector<ASAPPChatActivity> create(Provider<ChatRepository> chatRepositoryProvider, Provider<MetricsManager> metricsManagerProvider, Provider<PendingMessagesStore> pendingMessagesStoreProvider, Provider<Store> storeProvider, Provider<SettingsManager> settingsManagerProvider, Provider<ActivityLifecycleTracker> activityLifecycleTrackerProvider) {
        return new ASAPPChatActivity_MembersInjector(chatRepositoryProvider, metricsManagerProvider, pendingMessagesStoreProvider, storeProvider, settingsManagerProvider, activityLifecycleTrackerProvider);
    }

    /**
     * Sets the base-class fields before the subclass fields, the same way
     * BaseASAPPActivity_MembersInjector would on its own, so the activity needs no separate base
     * injection. Each provider is called once per call, and a provider that throws leaves every
     * later field untouched.
     */
    @Override
    // dagger.MembersInjector
    public void injectMembers(ASAPPChatActivity instance) {
        BaseASAPPActivity_MembersInjector.injectChatRepository(instance, this.chatRepositoryProvider.get());
        BaseASAPPActivity_MembersInjector.injectMetricsManager(instance, this.metricsManagerProvider.get());
        BaseASAPPActivity_MembersInjector.injectPendingMessagesStore(instance, this.pendingMessagesStoreProvider.get());
        injectStore(instance, this.storeProvider.get());
        injectSettingsManager(instance, this.settingsManagerProvider.get());
        injectActivityLifecycleTracker(instance, this.activityLifecycleTrackerProvider.get());
    }

    /**
     * Writes the field directly with no null check. Other generated code can call it to set just
     * this one field.
     */
    public static void injectStore(ASAPPChatActivity instance, Store store) {
        instance.store = store;
    }

    public static void injectSettingsManager(ASAPPChatActivity instance, SettingsManager settingsManager) {
        instance.settingsManager = settingsManager;
    }

    /**
     * Like the other two setters, it only assigns; the tracker is obtained from its provider by
     * injectMembers, after store and settings manager.
     */
    public static void injectActivityLifecycleTracker(ASAPPChatActivity instance, ActivityLifecycleTracker activityLifecycleTracker) {
        instance.activityLifecycleTracker = activityLifecycleTracker;
    }
}
