/*
 * Builds EventLog objects from a socket connection and a Gson instance, each drawn from its own
 * Provider when get() is called; newInstance does the same construction from values already at
 * hand.
 */
package com.dradalin.chatsdk.repository.storage;

import com.dradalin.chatsdk.repository.socket.SocketConnection;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventLog_Factory implements Factory<EventLog> {
  private final Provider<SocketConnection> connectionProvider;

  private final Provider<Gson> gsonProvider;

  public EventLog_Factory(Provider<SocketConnection> connectionProvider,
      Provider<Gson> gsonProvider) {
    this.connectionProvider = connectionProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public EventLog get() {
    // Each call asks both providers again and builds a new EventLog, since this class keeps no
    // instance of its own.
    return newInstance(connectionProvider.get(), gsonProvider.get());
  }

  public static EventLog_Factory create(Provider<SocketConnection> connectionProvider,
      Provider<Gson> gsonProvider) {
    return new EventLog_Factory(connectionProvider, gsonProvider);
  }

  public static EventLog newInstance(SocketConnection connection, Gson gson) {
    return new EventLog(connection, gson);
  }
}
