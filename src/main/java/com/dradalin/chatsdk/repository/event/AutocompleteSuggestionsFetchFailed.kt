/*
 * Emitted on ChatRepository's eventSubject when fetching autocomplete suggestions fails.
 */
package com.dradalin.chatsdk.repository.event

internal object AutocompleteSuggestionsFetchFailed : ChatRepositoryBaseEvent()
