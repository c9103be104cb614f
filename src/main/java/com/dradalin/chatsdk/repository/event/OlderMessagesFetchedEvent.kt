/*
 * Delivers older chat messages only, without the live-chat flag that newer fetches carry.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

internal class OlderMessagesFetchedEvent(
    val chatMessages: List<ASAPPChatMessage>
) : ChatRepositoryBaseEvent()
