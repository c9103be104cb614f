/*
 * Fills the chatRepository, componentViewFactory and metricsManager fields of an
 * ASAPPComponentViewDialogFragment that already exists, by assigning to the fields directly.
 * injectMembers takes one value from each stored provider and passes it to the matching static
 * inject method. Those static methods can also be called without building this injector, and
 * DaggerSDKComponent calls them that way.
 */
package com.dradalin.chatsdk.fragments;

import com.dradalin.chatsdk.components.ComponentViewFactory;
import com.dradalin.chatsdk.repository.ChatRepository;
import com.dradalin.metrics.MetricsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ASAPPComponentViewDialogFragment_MembersInjector implements MembersInjector<ASAPPComponentViewDialogFragment> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ComponentViewFactory> componentViewFactoryProvider;

  private final Provider<MetricsManager> metricsManagerProvider;

  public ASAPPComponentViewDialogFragment_MembersInjector(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ComponentViewFactory> componentViewFactoryProvider,
      Provider<MetricsManager> metricsManagerProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.componentViewFactoryProvider = componentViewFactoryProvider;
    this.metricsManagerProvider = metricsManagerProvider;
  }

  public static MembersInjector<ASAPPComponentViewDialogFragment> create(
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ComponentViewFactory> componentViewFactoryProvider,
      Provider<MetricsManager> metricsManagerProvider) {
    return new ASAPPComponentViewDialogFragment_MembersInjector(chatRepositoryProvider, componentViewFactoryProvider, metricsManagerProvider);
  }

  /**
   * The fields are set in a fixed order: repository, then factory, then metrics. Each get happens
   * at injection time, so the fragment receives whatever its provider returns at that moment,
   * which is a shared or a new instance depending on how the provider was wrapped.
   */
  @Override
  public void injectMembers(ASAPPComponentViewDialogFragment instance) {
    injectChatRepository(instance, chatRepositoryProvider.get());
    injectComponentViewFactory(instance, componentViewFactoryProvider.get());
    injectMetricsManager(instance, metricsManagerProvider.get());
  }

  /**
   * The assignment is direct, so the fragment's field must be visible from this package and cannot
   * be private. A null argument is stored unchanged.
   */
  public static void injectChatRepository(ASAPPComponentViewDialogFragment instance,
      ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }

  public static void injectComponentViewFactory(ASAPPComponentViewDialogFragment instance,
      ComponentViewFactory componentViewFactory) {
    instance.componentViewFactory = componentViewFactory;
  }

  public static void injectMetricsManager(ASAPPComponentViewDialogFragment instance,
      MetricsManager metricsManager) {
    instance.metricsManager = metricsManager;
  }
}
