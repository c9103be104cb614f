/*
 * Turns a chat message JSON into immutable display data. It picks the object that holds the
 * fields, reads the text and flags, parses quick replies, buttons and an attachment, and returns
 * null when there is nothing to show.
 */
package com.dradalin.chatsdk.srs

import com.dradalin.chatsdk.views.ASAPPButtonItem
import org.json.JSONArray
import org.json.JSONObject

class ASAPPSRSData private constructor(
        val messageText: String,
        val quickReplies: List<ASAPPButtonItem>,
        val userCanTypeResponse: Boolean,
        val hideNewQuestionButton: Boolean,
        val suppressNewQuestionConfirmation: Boolean,
        val attachment: SRSAttachmentInterface?,
        val messageButtons: List<ASAPPButtonItem>
) {

    /**
     * False whenever there is no attachment.
     */
    val shouldAnimate: Boolean
        get() = attachment?.shouldAnimate ?: false

    companion object {
        fun fromJSONObject(jsonObject: JSONObject): ASAPPSRSData? {
            // The first of these keys that holds an object wins; if none does, the top-level
            // object itself is read.
            val source = jsonObject.optJSONObject("businessLogic")
                    ?: jsonObject.optJSONObject("BusinessLogic")
                    ?: jsonObject.optJSONObject("ClientMessage")
                    ?: jsonObject

            // Missing keys give an empty string or false rather than failing.
            val messageText = source.optString("text")
            val userCanTypeResponse = source.optBoolean("userCanTypeResponse")
            val hideNewQuestionButton = source.optBoolean("hideNewQuestionButton")
            val suppressNewQuestionConfirmation = source.optBoolean("suppressNewQuestionConfirmation")

            val quickReplies = processRawQuickReplies(source.opt("quickReplies"))

            val messageButtonsArray = source.optJSONArray("buttons")
            val messageButtons = getButtonsFromArray(messageButtonsArray)

            val attachment = SRSAttachmentBuilder.fromJSONObject(source.optJSONObject("attachment"))

            // Null is returned only when there is no attachment, no quick replies and empty text.
            // For example, a message with only "buttons" and no text gives null, because message
            // buttons alone do not keep it.
            if (attachment == null &&
                    quickReplies.isEmpty()) {
                if (messageText.isEmpty()) {
                    return null
                }
            }

            return ASAPPSRSData(messageText, quickReplies, userCanTypeResponse, hideNewQuestionButton,
                    suppressNewQuestionConfirmation, attachment, messageButtons)
        }

        private fun processRawQuickReplies(rawQuickReplies: Any?): List<ASAPPButtonItem> {
            val replies = ArrayList<ASAPPButtonItem>()

            // Any other value, such as a missing key or a string, gives an empty list.
            if (rawQuickReplies is JSONArray) {
                // Old format: a plain array of quick reply buttons
                replies.addAll(getButtonsFromArray(rawQuickReplies, defaultTransientValue = true))
            } else if (rawQuickReplies is JSONObject) {
                // New format: quick replies are stored under a key; only the first JSONArray found is used
                for (key in rawQuickReplies.keys()) {
                    val rawArray = rawQuickReplies.optJSONArray(key)
                    if (rawArray != null) {
                        replies.addAll(getButtonsFromArray(rawArray, defaultTransientValue = true))
                        // Only the first key whose value is an array is used; arrays under later
                        // keys are ignored.
                        break
                    }
                }
            }

            return replies

        }

        private fun getButtonsFromArray(
            jsonArray: JSONArray?,
            defaultTransientValue: Boolean = false
        ): List<ASAPPButtonItem> {
            return if (jsonArray != null) {
                (0 until jsonArray.length()).mapNotNull {
                    ASAPPButtonItem.fromJSON(jsonArray.optJSONObject(it), defaultTransientValue)
                }
            } else {
                ArrayList()
            }
        }
    }
}
