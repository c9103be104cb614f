/*
 * Passes "regex" to the SearchRegex constructor and holds one nullable value read from the JSON
 * key Value.
 */
package com.dradalin.chatsdk.models

import com.google.gson.annotations.SerializedName

data class SingleSearchRegex(
    @SerializedName("Value")
    val value: String?
) : SearchRegex("regex")
