package com.dradalin.chatsdk.views

import com.google.gson.annotations.SerializedName

/**
 * @param value a null value marks the option as a placeholder (prompt)
 */
internal class ASAPPSpinnerOption(@SerializedName("text") val text: String?, @SerializedName("value") val value: Any? = null) {
    /**
     * A missing or null value makes this option the placeholder.
     */
    val isPlaceholder = value == null
}
