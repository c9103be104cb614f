/*
 * Immutable autocomplete state; the flag and the optional event are set independently and default
 * to false and null.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.repository.event.AutocompleteSuggestionsFetchedEvent

internal data class AutoSuggestState(
    val hasSuggestions: Boolean = false,
    val event: AutocompleteSuggestionsFetchedEvent? = null
)
