/*
 * Module-internal message params with optional Data, Text, Classification and parent event
 * sequence, a required UIMessageId, and context.
 */
package com.dradalin.chatsdk.api.model

import com.dradalin.chatsdk.chatmessages.AutocompleteMetadata
import com.google.gson.annotations.SerializedName

/**
 * The metadata property is written under CustAutoCompleteAnalytics, not under its Kotlin name.
 */
internal class SRSMessageParams(
    @SerializedName("Data")
    val data: String?,
    @SerializedName("Text")
    val text: String?,
    @SerializedName("Classification")
    val classification: String?,
    @SerializedName("ParentEventLogSeq")
    val parentEventLogSeq: Int?,
    @SerializedName("CustAutoCompleteAnalytics")
    val metadata: AutocompleteMetadata?,
    @SerializedName("UIMessageId")
    val uiMessageId: String,
    context: Map<String, Any>
) : BaseRequestParams(context)
