/*
 * Link params with a Link, optional Data and context. Platform is a fixed property that is always
 * set to android.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class ResolveLinkParams(
    @SerializedName("Link")
    val link: String,
    @SerializedName("Data")
    val data: String?,
    context: Map<String, Any>
) : BaseRequestParams(context) {

    @SerializedName("Platform")
    val platform: String = "android"
}
