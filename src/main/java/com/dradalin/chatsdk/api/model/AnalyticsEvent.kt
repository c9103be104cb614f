/*
 * Carries one named, timestamped analytics event with free-form JSON attributes, serialized under
 * capitalized Gson keys.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

internal class AnalyticsEvent (
    @SerializedName("Name") val name: String,
    @SerializedName("Time") val time: String,
    @SerializedName("Attributes") val attributes: JsonObject,
)
