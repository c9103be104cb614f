/*
 * Generic API request params: optional data string, untyped action target, plus the common context
 * fields.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class ApiParams(
    @SerializedName("Data") val data: String?,
    @SerializedName("ActionTarget") val actionTarget: Any?,
    context: Map<String, Any?>
) : BaseRequestParams(context)
