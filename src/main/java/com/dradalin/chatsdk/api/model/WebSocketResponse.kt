/*
 * Parsed response holding a nullable url, read from the lowercase JSON key url.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

data class WebSocketResponse(
    @SerializedName("url")
    val url: String?
)
