/*
 * An Action subclass that wraps one non-null autocomplete-suggestions fetched event.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.repository.event.AutocompleteSuggestionsFetchedEvent

internal data class AutoSuggestionFetched(val event: AutocompleteSuggestionsFetchedEvent) : Action()
