/*
 * Passes a fetched conversation status unchanged to the listener given at construction, through
 * onConversationStatusReceived; no logging or filtering happens here.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.handler.ASAPPConversationStatusListener

import io.reactivex.functions.Consumer

internal class ConversationStatusSuccessConsumer(
    private val conversationStatusListener: ASAPPConversationStatusListener
) : Consumer<ASAPPConversationStatus> {
    override fun accept(response: ASAPPConversationStatus) {
        conversationStatusListener.onConversationStatusReceived(response)
    }
}
