/*
 * Adapts SDKModule's providesASAPPChatMessagesViewCustomLayoutManager method to Dagger's Factory
 * interface. Both get and the static method call the module every time with no caching. The static
 * method turns a null result into a NullPointerException carrying the message shown, and
 * DaggerSDKComponent calls it directly for each messages view.
 */
package com.dradalin.chatsdk.lib.dagger;

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesViewCustomLayoutManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SDKModule_ProvidesASAPPChatMessagesViewCustomLayoutManagerFactory implements Factory<ASAPPChatMessagesViewCustomLayoutManager> {
  private final SDKModule module;

  public SDKModule_ProvidesASAPPChatMessagesViewCustomLayoutManagerFactory(SDKModule module) {
    this.module = module;
  }

  @Override
  public ASAPPChatMessagesViewCustomLayoutManager get() {
    return providesASAPPChatMessagesViewCustomLayoutManager(module);
  }

  public static SDKModule_ProvidesASAPPChatMessagesViewCustomLayoutManagerFactory create(
      SDKModule module) {
    return new SDKModule_ProvidesASAPPChatMessagesViewCustomLayoutManagerFactory(module);
  }

  public static ASAPPChatMessagesViewCustomLayoutManager providesASAPPChatMessagesViewCustomLayoutManager(
      SDKModule instance) {
    return Preconditions.checkNotNull(instance.providesASAPPChatMessagesViewCustomLayoutManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
