/*
 * Turns already scrubbed text into the suggestions request: used in flatMap, it asks the
 * repository's conversation request manager for suggestions for that text.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.api.model.AutocompleteResponse

import io.reactivex.Single
import io.reactivex.functions.Function

internal class AutocompleteFetchMapper(
    private val task: AutocompleteFetchTask
) : Function<String, Single<AutocompleteResponse>> {
    override fun apply(scrubbedText: String): Single<AutocompleteResponse> {
        return task.repository.conversationRequestManager.getAutocompleteSuggestions(scrubbedText)
    }
}
