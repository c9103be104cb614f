/*
 * Handles a failed autocomplete fetch by logging a warning with the throwable, then publishing
 * AutocompleteSuggestionsFetchFailed on the repository's event subject so subscribers learn it
 * failed.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.repository.event.AutocompleteSuggestionsFetchFailed

import io.reactivex.functions.Consumer

internal class AutocompleteFailureConsumer(
    private val task: AutocompleteFetchTask
) : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ASAPPLog.w(ChatRepository.TAG, "error getting autocomplete suggestions", throwable)
        task.repository.eventSubject.onNext(
            AutocompleteSuggestionsFetchFailed
        )
    }
}
