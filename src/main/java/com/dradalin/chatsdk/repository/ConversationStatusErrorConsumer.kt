/*
 * Reports a failed conversation status fetch: it calls the listener's onConversationStatusError,
 * which gets no error detail, then logs a warning that includes the throwable.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.handler.ASAPPConversationStatusListener

import io.reactivex.functions.Consumer

internal class ConversationStatusErrorConsumer(
    private val conversationStatusListener: ASAPPConversationStatusListener
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        conversationStatusListener.onConversationStatusError()
        ASAPPLog.w(ChatRepository.TAG, "Unable to fetch conversation status. Error: $throwable")
    }
}
