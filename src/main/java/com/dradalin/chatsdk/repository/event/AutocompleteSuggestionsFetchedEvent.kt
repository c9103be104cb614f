/*
 * Pairs autocomplete suggestions with the request text, while the response ID and the suggestion
 * list may be null.
 */
package com.dradalin.chatsdk.repository.event

internal class AutocompleteSuggestionsFetchedEvent(
    val responseId: String?,
    val requestText: String,
    val suggestions: List<String>?
) : ChatRepositoryBaseEvent()
