/*
 * On a send error, marks the pending message with this UI id as failed in the repository's pending
 * messages store.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal class SrsMessageFailureConsumer(
    private val mapper: SrsMessageSendMapper,
    private val uiMessageId: String
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        mapper
            .repository
            .pendingMessagesStore
            .failPendingMessage(uiMessageId)
    }
}
