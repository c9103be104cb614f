/*
 * Params that add nullable JSON objects for ProactiveTrigger and Intent to the context passed to
 * the base params.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class EnterChatParams(
    context: Map<String, Any>,
    @SerializedName("ProactiveTrigger")
    val proactiveTrigger: JsonObject?,
    @SerializedName("Intent")
    val intent: JsonObject?
) : BaseRequestParams(context)
