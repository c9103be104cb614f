/*
 * Sends scrubbed SRS text as a message: it registers the original text as pending, sends the
 * scrubbed text with data, classification, parent seq and autocomplete metadata through
 * signalSendMessageError, and on error marks that entry failed.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.chatmessages.AutocompleteMetadata

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class SrsMessageSendMapper(
    val repository: ChatRepository,
    private val text: String,
    private val data: String?,
    private val classification: String?,
    private val parentEventLogSeq: Int?,
    private val autocompleteMetadata: AutocompleteMetadata?
) : Function<String, CompletableSource> {
    override fun apply(scrubbedText: String): Completable {
        // The pending entry keeps the unscrubbed text and its id goes with the request, so the
        // failure consumer can find it.
        val uiMessageId = repository.pendingMessagesStore.addPendingMessage(text)
        return repository.signalSendMessageError(
            repository.conversationRequestManager.sendSRSMessage(
                scrubbedText,
                data,
                classification,
                parentEventLogSeq,
                autocompleteMetadata,
                uiMessageId
            )
        ).doOnError(SrsMessageFailureConsumer(this, uiMessageId))
    }
}
