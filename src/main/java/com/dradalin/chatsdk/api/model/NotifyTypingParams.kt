/*
 * Params that send the current Text plus context to the base params.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class NotifyTypingParams(
    @SerializedName("Text")
    val text: String,
    context: Map<String, Any>
) : BaseRequestParams(context)
