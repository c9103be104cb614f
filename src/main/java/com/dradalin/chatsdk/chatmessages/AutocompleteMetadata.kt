/*
 * Gson-mapped record of an autocomplete suggestion and the typing around its selection, with JSON
 * keys set by the SerializedName annotations.
 */
package com.dradalin.chatsdk.chatmessages

import com.google.gson.annotations.SerializedName

internal class AutocompleteMetadata(@SerializedName("ResponseId") val responseId: String?, @SerializedName("Suggestion") val suggestion: String, @SerializedName("Original") val original: String, @SerializedName("Index") val index: Int, @SerializedName("DisplayedCount") val displayedCount: Int, @SerializedName("ReturnedCount") val returnedCount: Int, @SerializedName("KeystrokesBeforeSelection") val keystrokesBeforeSelection: Int) {
    /**
     * The only mutable field, filled in after construction; it stays 0 until set.
     */
    @SerializedName("KeystrokesAfterSelection")
    var keystrokesAfterSelection: Int = 0
}
