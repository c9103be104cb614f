/*
 * Singleton event on ChatRepository's eventSubject once an ask request completes.
 */
package com.dradalin.chatsdk.repository.event

internal object AskRequestCompletedEvent : ChatRepositoryBaseEvent()
