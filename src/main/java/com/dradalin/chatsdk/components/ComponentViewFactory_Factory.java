/*
 * Builds ComponentViewFactory objects for Dagger from two providers, one for ChatRepository and
 * one for Gson. Dagger calls create once with the providers and then calls get whenever it needs a
 * factory. get hands off to newInstance, which is the plain constructor call.
 */
package com.dradalin.chatsdk.components;

import com.dradalin.chatsdk.repository.ChatRepository;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ComponentViewFactory_Factory implements Factory<ComponentViewFactory> {
  private final Provider<ChatRepository> chatRepositoryProvider;

  private final Provider<Gson> gsonProvider;

  public ComponentViewFactory_Factory(Provider<ChatRepository> chatRepositoryProvider,
      Provider<Gson> gsonProvider) {
    this.chatRepositoryProvider = chatRepositoryProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Each call reads both providers again and constructs a new ComponentViewFactory. Any sharing of
   * one instance comes from the provider that wraps this factory, not from here.
   */
  @Override
  public ComponentViewFactory get() {
    return newInstance(chatRepositoryProvider.get(), gsonProvider.get());
  }

  public static ComponentViewFactory_Factory create(
      Provider<ChatRepository> chatRepositoryProvider, Provider<Gson> gsonProvider) {
    return new ComponentViewFactory_Factory(chatRepositoryProvider, gsonProvider);
  }

  public static ComponentViewFactory newInstance(ChatRepository chatRepository, Gson gson) {
    return new ComponentViewFactory(chatRepository, gson);
  }
}
