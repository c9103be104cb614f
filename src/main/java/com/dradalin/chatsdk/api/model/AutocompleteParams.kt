/*
 * Autocomplete params: the query text plus the common context fields.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class AutocompleteParams(
    @SerializedName("Text") val text: String,
    context: Map<String, Any?>
) : BaseRequestParams(context)
