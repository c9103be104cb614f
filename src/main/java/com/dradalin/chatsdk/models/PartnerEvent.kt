/*
 * Parses a named event with an optional data map out of a JSON object.
 */
package com.dradalin.chatsdk.models

import com.dradalin.chatsdk.utils.ASAPPUtil

import org.json.JSONObject

class PartnerEvent(
    val name: String,
    val data: Map<String, Any?>?
) {
    companion object {
        private const val KEY_NAME = "type"
        private const val KEY_DATA = "data"

        /**
         * The name comes from the "type" key, and a missing or empty type returns null. The data
         * value is null when "data" is absent or not an object, and it is then passed to
         * ASAPPUtil.convertJSONObject.
         */
        fun fromJSONObject(jsonObject: JSONObject?): PartnerEvent? {
            jsonObject ?: return null
            val name = jsonObject.optString(KEY_NAME)
            if (name.isEmpty()) return null
            val data = jsonObject.optJSONObject(KEY_DATA)
            val dataMap = ASAPPUtil.convertJSONObject(data)
            return PartnerEvent(name, dataMap)
        }
    }
}
