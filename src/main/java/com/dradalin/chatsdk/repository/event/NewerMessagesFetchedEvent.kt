/*
 * Delivers newer chat messages with a live-chat flag that has no default and may be null.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

internal class NewerMessagesFetchedEvent(
    val chatMessages: List<ASAPPChatMessage>,
    val isLiveChat: Boolean?
) : ChatRepositoryBaseEvent()
