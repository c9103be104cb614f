package com.dradalin.chatsdk.models

import com.google.gson.annotations.SerializedName

/**
 * Base of a redaction rule's search: "regex" (SingleSearchRegex) or "recursive"
 * (RecursiveSearchRegex). The subclasses hold their own "Value".
 */
open class SearchRegex(
    @SerializedName("Type")
    val type: String,
    value: Any? = null
)
