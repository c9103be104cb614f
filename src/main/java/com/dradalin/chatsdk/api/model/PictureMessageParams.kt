/*
 * Picture metadata params with a MIME type, a required file size and optional width and height
 * that default to null. Because context comes last, callers that skip the dimensions must use
 * named arguments.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class PictureMessageParams(
    @SerializedName("MimeType")
    val mimeType: String?,
    @SerializedName("FileSize")
    val fileSize: Int,
    @SerializedName("PicWidth")
    val picWidth: Int? = null,
    @SerializedName("PicHeight")
    val picHeight: Int? = null,
    context: Map<String, Any>
) : BaseRequestParams(context)
