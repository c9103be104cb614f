package com.dradalin.chatsdk.views

import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * One tappable reply: a quick reply or a message button. Tapping it performs [action]; transient
 * buttons are only offered while their message is the latest reply.
 */
class ASAPPButtonItem private constructor(
    val title: String,
    val action: ASAPPAction?,
    val isTransient: Boolean
) {
    /**
     * The action's metadata in the form the analytics reports take; null without action or
     * metadata.
     */
    val metadata: JsonObject?
        get() = ASAPPUtil.orgJSONObjectToJsonObject(action?.metadata)

    override fun toString(): String {
        return "ASAPPButtonItem(title=$title, action=${action?.type}, isTransient=$isTransient)"
    }

    companion object {
        /**
         * Null for null JSON or an empty title. A missing "isTransient" takes the caller's
         * default; an action that does not parse leaves the button without action.
         */
        fun fromJSON(json: JSONObject?, defaultTransientValue: Boolean = false): ASAPPButtonItem? {
            if (json == null) {
                return null
            }
            val title = json.optString("title")
            if (title.isEmpty()) {
                return null
            }
            return ASAPPButtonItem(
                title,
                ASAPPAction.fromJSON(json.optJSONObject("action")),
                json.optBoolean("isTransient", defaultTransientValue)
            )
        }
    }
}
