/*
 * Singleton event on ChatRepository's eventSubject when an ask request fails.
 */
package com.dradalin.chatsdk.repository.event

internal object AskRequestFailedEvent : ChatRepositoryBaseEvent()
