package com.dradalin.chatsdk.api.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Reply of resolveLink: a WEB link opens resolvedLink in a browser, an APP link is a deep link
 * named resolvedLink carrying data. An unknown or missing Type is null.
 */
internal class ResolveLinkResponse(
    @SerializedName("Type")
    val type: LinkType?,
    @SerializedName("ResolvedLink")
    val resolvedLink: String?,
    @SerializedName("Data")
    private val rawData: JsonObject?
) {
    /**
     * The Gson object converted to an org.json object, as the actions take it.
     */
    val data: JSONObject?
        get() = rawData?.let { JSONObject(it.toString()) }

    enum class LinkType {
        WEB, APP
    }
}
