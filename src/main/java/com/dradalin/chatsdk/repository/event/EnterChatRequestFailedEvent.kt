/*
 * Emitted when the enter-chat request fails; a single object with no details.
 */
package com.dradalin.chatsdk.repository.event

internal object EnterChatRequestFailedEvent : ChatRepositoryBaseEvent()
