/*
 * Runs one autocomplete fetch for currentText: it records the text in the repository's pending
 * list, scrubs it, requests suggestions, then hands the outcome to the success or failure consumer
 * on the repository scheduler.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog

internal class AutocompleteFetchTask(
    val repository: ChatRepository,
    val currentText: String
) : Runnable {
    override fun run() {
        ASAPPLog.d(ChatRepository.TAG, "(fetchAutocompleteSuggestions) autocompleteRequestThrottler.post")
        // Keep at most 10 outstanding request texts
        if (repository.pendingAutocompleteRequestTexts.size == ChatRepository.MAX_AUTOCOMPLETE_CONCURRENT_REQUEST_COUNT) {
            // Dropping index 0 removes the oldest text, so a late reply for it is later discarded
            // as outdated.
            repository.pendingAutocompleteRequestTexts.removeAt(0)
        }
        repository.pendingAutocompleteRequestTexts.add(currentText)
        // The filter passes every redaction rule type except UNKNOWN.
        repository.scrubbingService.scrubString(
            currentText,
            AutocompleteKnownRuleFilter
        )
            .flatMap(AutocompleteFetchMapper(this))
            .observeOn(repository.scheduler)
            .subscribe(
                AutocompleteSuccessConsumer(this),
                AutocompleteFailureConsumer(this)
            )
    }
}
