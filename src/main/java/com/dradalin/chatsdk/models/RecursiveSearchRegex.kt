/*
 * A SearchRegex of type "recursive" that holds nested SearchRegex entries read from the "Value"
 * key and passes null as its parent's value.
 */
package com.dradalin.chatsdk.models

import com.google.gson.annotations.SerializedName

internal data class RecursiveSearchRegex(
    @SerializedName("Value")
    val value: List<SearchRegex>
) : SearchRegex(
    type = "recursive",
    value = null,
)
