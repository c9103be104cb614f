/*
 * Params naming a component view to fetch, with optional data, plus the common context fields.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class ComponentViewParams(
    @SerializedName("ComponentView") val componentView: String,
    @SerializedName("Data") val data: String?,
    context: Map<String, Any?>
) : BaseRequestParams(context)
