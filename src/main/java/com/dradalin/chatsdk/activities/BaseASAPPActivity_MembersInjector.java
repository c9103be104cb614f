/*
 * Injects the three dependencies that BaseASAPPActivity declares. injectMembers pulls one value
 * from each provider and writes it through a public static setter.
 * ASAPPChatActivity_MembersInjector reuses these setters, so subclass injection sets the same
 * fields the same way.
 */
package com.dradalin.chatsdk.activities;

import com.dradalin.chatsdk.repository.ChatRepository;
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore;
import com.dradalin.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseASAPPActivity_MembersInjector implements MembersInjector<BaseASAPPActivity> {
    private final Provider<ChatRepository> chatRepositoryProvider;
    private final Provider<MetricsManager> metricsManagerProvider;
    private final Provider<PendingMessagesStore> pendingMessagesStoreProvider;

    /**
     * Stores the providers only; each get happens later, once per injectMembers call.
     */
    public BaseASAPPActivity_MembersInjector(Provider<ChatRepository> chatRepositoryProvider, Provider<MetricsManager> metricsManagerProvider, Provider<PendingMessagesStore> pendingMessagesStoreProvider) {
        this.chatRepositoryProvider = chatRepositoryProvider;
        this.metricsManagerProvider = metricsManagerProvider;
        this.pendingMessagesStoreProvider = pendingMessagesStoreProvider;
    }

    public static MembersInjector<BaseASAPPActivity> create(Provider<ChatRepository> chatRepositoryProvider, Provider<MetricsManager> metricsManagerProvider, Provider<PendingMessagesStore> pendingMessagesStoreProvider) {
        return new BaseASAPPActivity_MembersInjector(chatRepositoryProvider, metricsManagerProvider, pendingMessagesStoreProvider);
    }

    /**
     * Assigns in the order repository, metrics, pending messages store. A provider that throws
     * stops the sequence, and the fields before it stay set.
     */
    @Override
    // dagger.MembersInjector
    public void injectMembers(BaseASAPPActivity instance) {
        injectChatRepository(instance, this.chatRepositoryProvider.get());
        injectMetricsManager(instance, this.metricsManagerProvider.get());
        injectPendingMessagesStore(instance, this.pendingMessagesStoreProvider.get());
    }

    /**
     * Public so subclass injectors can set this inherited field. It writes the field directly and
     * accepts null.
     */
    public static void injectChatRepository(BaseASAPPActivity instance, ChatRepository chatRepository) {
        instance.chatRepository = chatRepository;
    }

    public static void injectMetricsManager(BaseASAPPActivity instance, MetricsManager metricsManager) {
        instance.metricsManager = metricsManager;
    }

    public static void injectPendingMessagesStore(BaseASAPPActivity instance, PendingMessagesStore pendingMessagesStore) {
        instance.pendingMessagesStore = pendingMessagesStore;
    }
}
