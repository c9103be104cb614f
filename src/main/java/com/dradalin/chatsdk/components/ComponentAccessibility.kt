/*
 * Builds a `ComponentAccessibility` from a JSON object by turning it into a string and parsing
 * that with Gson, which fills `label` from the "label" key; a null object gives null.
 */
package com.dradalin.chatsdk.components

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName
import org.json.JSONObject

class ComponentAccessibility private constructor() {

    @SerializedName("label")
    var label: String? = null

    companion object {
        private val TAG: String = ComponentAccessibility::class.java.simpleName

        fun fromJSON(jsonObject: JSONObject?) : ComponentAccessibility? {
            jsonObject?.toString()?.let {
                return GsonBuilder().create().fromJson(it, ComponentAccessibility::class.java)
            }

            return null
        }
    }
}
