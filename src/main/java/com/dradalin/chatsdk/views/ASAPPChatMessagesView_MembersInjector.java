/*
 * Fills the injectable fields of the chat messages view after the view has been constructed. The
 * store, component view factory, chat repository and custom layout manager each come from their
 * own provider. injectMembers pulls all four in a fixed order and assigns them straight to the
 * view's fields, so those fields must stay non-private and reachable from this package. The static
 * inject methods let a caller set one field directly without going through a provider.
 */
package com.dradalin.chatsdk.views;

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesViewCustomLayoutManager;
import com.dradalin.chatsdk.components.ComponentViewFactory;
import com.dradalin.chatsdk.repository.ChatRepository;
import com.dradalin.chatsdk.state.Store;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ASAPPChatMessagesView_MembersInjector implements MembersInjector<ASAPPChatMessagesView> {
  private final Provider<Store> storeProvider;

  private final Provider<ComponentViewFactory> componentViewFactoryProvider;

  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<ASAPPChatMessagesViewCustomLayoutManager> customLayoutManagerProvider;

  public ASAPPChatMessagesView_MembersInjector(Provider<Store> storeProvider,
      Provider<ComponentViewFactory> componentViewFactoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ASAPPChatMessagesViewCustomLayoutManager> customLayoutManagerProvider) {
    this.storeProvider = storeProvider;
    this.componentViewFactoryProvider = componentViewFactoryProvider;
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.customLayoutManagerProvider = customLayoutManagerProvider;
  }

  /**
   * The four providers are only kept here; none of them is queried until injectMembers runs.
   */
  public static MembersInjector<ASAPPChatMessagesView> create(Provider<Store> storeProvider,
      Provider<ComponentViewFactory> componentViewFactoryProvider,
      Provider<ChatRepository> chatRepositoryProvider,
      Provider<ASAPPChatMessagesViewCustomLayoutManager> customLayoutManagerProvider) {
    return new ASAPPChatMessagesView_MembersInjector(storeProvider, componentViewFactoryProvider, chatRepositoryProvider, customLayoutManagerProvider);
  }

  @Override
  public void injectMembers(ASAPPChatMessagesView instance) {
    // The providers are queried on every injectMembers call, so injecting the same view twice can
    // put different objects in its fields unless the providers are scoped.
    injectStore(instance, storeProvider.get());
    injectComponentViewFactory(instance, componentViewFactoryProvider.get());
    injectChatRepository(instance, chatRepositoryProvider.get());
    injectCustomLayoutManager(instance, customLayoutManagerProvider.get());
  }

  /**
   * Plain field assignment with no null check, so whatever value is passed, including null, is
   * stored as is.
   */
  public static void injectStore(ASAPPChatMessagesView instance, Store store) {
    instance.store = store;
  }

  public static void injectComponentViewFactory(ASAPPChatMessagesView instance,
      ComponentViewFactory componentViewFactory) {
    instance.componentViewFactory = componentViewFactory;
  }

  public static void injectChatRepository(ASAPPChatMessagesView instance,
      ChatRepository chatRepository) {
    instance.chatRepository = chatRepository;
  }

  public static void injectCustomLayoutManager(ASAPPChatMessagesView instance,
      ASAPPChatMessagesViewCustomLayoutManager customLayoutManager) {
    instance.customLayoutManager = customLayoutManager;
  }
}
