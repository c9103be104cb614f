package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

/**
 * Reply of the autocomplete endpoint; both fields are null when absent from the JSON.
 */
internal class AutocompleteResponse(
    @SerializedName("ResponseId")
    val responseId: String?,
    @SerializedName("Suggestions")
    val suggestions: List<String>?
)
