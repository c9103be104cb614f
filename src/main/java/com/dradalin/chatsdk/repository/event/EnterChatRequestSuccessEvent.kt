/*
 * Emitted when the enter-chat request succeeds; one shared instance with no data.
 */
package com.dradalin.chatsdk.repository.event

internal object EnterChatRequestSuccessEvent : ChatRepositoryBaseEvent()
