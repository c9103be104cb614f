/*
 * Message params with the Text, a UIMessageId, and context for the base params.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class TextMessageParams(
    @SerializedName("Text")
    val text: String,
    @SerializedName("UIMessageId")
    val uiMessageId: String,
    context: Map<String, Any>
) : BaseRequestParams(context)
