/*
 * Gson model of a search and replace string pair; either side may be null.
 */
package com.dradalin.chatsdk.models

import com.google.gson.annotations.SerializedName

data class ReplacementRegex(
    @SerializedName("Search")
    val search: String?,
    @SerializedName("Replace")
    val replace: String?
)
