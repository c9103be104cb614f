/*
 * Subclasses inherit these fields, which Gson serializes alongside their own; every value is fixed
 * when the instance is built.
 */
package com.dradalin.chatsdk.api.model

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.google.gson.annotations.SerializedName

/**
 * Common params included with most API requests
 */
open class BaseRequestParams(contextMap: Map<String, Any?>) {
    /**
     * Stored as a string, so the map travels as one JSON string value, and later edits to the map
     * are ignored.
     */
    @SerializedName("Context")
    val context: String = ASAPPUtil.gsonStringifyMap(contextMap)

    @SerializedName("ASAPP-ClientType")
    val clientType: String = "consumer-android-sdk"

    @SerializedName("ASAPP-ClientVersion")
    val clientVersion: String = "7.0.0"

    @SerializedName("ASAPP-PartnerAppVersion")
    val partnerAppVersion: String = ASAPP.partnerAppVersion
}
