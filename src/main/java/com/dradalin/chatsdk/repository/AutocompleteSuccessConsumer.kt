/*
 * Publishes autocomplete suggestions only while their request text is still pending. It finds the
 * task's text among the repository's pending texts, discards the reply if absent, otherwise trims
 * the list and emits an AutocompleteSuggestionsFetchedEvent.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.api.model.AutocompleteResponse
import com.dradalin.chatsdk.repository.event.AutocompleteSuggestionsFetchedEvent

import io.reactivex.functions.Consumer

internal class AutocompleteSuccessConsumer(
    private val task: AutocompleteFetchTask
) : Consumer<AutocompleteResponse> {
    override fun accept(response: AutocompleteResponse) {
        val responseIndex = task.repository.pendingAutocompleteRequestTexts.indexOf(
            task.currentText
        )
        // -1 means a newer reply or the size cap already removed this text.
        if (responseIndex == -1) {
            ASAPPLog.d(
                ChatRepository.TAG,
                "Received suggestions for an outdated request: " +
                        task.currentText + ". Discarding."
            )
            return
        }
        // Keeps only texts queued after this one: pending [a, ab, abc] with a reply for ab leaves
        // [abc], so a later reply for a is dropped. With duplicate texts, indexOf picks the first.
        task.repository.pendingAutocompleteRequestTexts = task.repository
            .pendingAutocompleteRequestTexts.subList(
                responseIndex + 1,
                task.repository.pendingAutocompleteRequestTexts.size
            ).toMutableList()
        ASAPPLog.d(ChatRepository.TAG, "autocomplete suggestions fetched successfully: ${task.currentText}")
        task.repository.eventSubject.onNext(
            AutocompleteSuggestionsFetchedEvent(
                response.responseId,
                task.currentText,
                response.suggestions
            )
        )
    }
}
