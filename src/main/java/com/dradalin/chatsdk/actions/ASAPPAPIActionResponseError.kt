/*
 * Reads an error payload's code, its user and debug messages, and an optional map from invalid
 * input names to messages. When keys are absent, optInt gives 0 and optString gives an empty
 * string.
 */
package com.dradalin.chatsdk.actions

import org.json.JSONObject

class ASAPPAPIActionResponseError(
    content: JSONObject
) {
    val code: Int? = content.optInt("code")
    val userMessage: String = content.optString("userMessage")
    val debugMessage: String = content.optString("debugMessage")
    val invalidInputs: Map<String, String>?

    init {
        invalidInputs = content.optJSONObject("invalidInputs")?.let {
            val inputs = mutableMapOf<String, String>()
            for (key in it.keys().asSequence()) {
                inputs[key] = it.getString(key)
            }
            inputs
        }
    }
}
