/*
 * Turns scrubbed text into a send Completable. It records the raw text as a pending message, sends
 * the scrubbed text under that message's id, and marks the message failed if sending errors.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class SendTextMessageMapper(
    private val repository: ChatRepository,
    private val rawText: String
) : Function<String, CompletableSource> {
    override fun apply(scrubbedText: String): Completable {
        // This runs when apply is called, before anything subscribes to the returned Completable.
        val uiMessageId = repository.pendingMessagesStore.addPendingMessage(rawText)
        return repository
            .signalSendMessageError(
                repository.conversationRequestManager.sendTextMessage(scrubbedText, uiMessageId)
            )
            .doOnError {
                repository.pendingMessagesStore.failPendingMessage(uiMessageId)
            }
    }
}
