/*
 * Ask request params: an optional intent JSON object plus the common context fields.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

internal class AskRequestParams (
    context: Map<String, Any?>,
    @SerializedName("Intent") val intent: JsonObject?
) : BaseRequestParams(context)
