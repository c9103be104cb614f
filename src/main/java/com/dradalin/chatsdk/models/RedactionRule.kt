/*
 * Gson model of one redaction rule, read from capitalized keys. Every field is nullable, so any
 * absent key leaves its field null.
 */
package com.dradalin.chatsdk.models

import com.google.gson.annotations.SerializedName

data class RedactionRule(
    @SerializedName("Category")
    val category: String?,
    @SerializedName("Type")
    val type: RedactionRuleType?,
    @SerializedName("Search")
    val search: SearchRegex?,
    @SerializedName("Replacements")
    val replacements: List<ReplacementRegex>?
)
