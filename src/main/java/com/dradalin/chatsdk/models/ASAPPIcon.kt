/*
 * A Gson-mapped icon reference, identified only by name, that resolves its drawable resource when
 * asked.
 */
package com.dradalin.chatsdk.models

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.views.ASAPPIconView
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class ASAPPIcon(
    @SerializedName("name")
    val name: String
) {
    /**
     * This has no backing field, so it is looked up again on every read and is never written by
     * Gson.
     */
    val iconResource: Int?
        get() = ASAPPIconView.getIconResource(name)

    companion object {
        // A null input gives null; otherwise the JSONObject is turned back into a string and
        // parsed by the shared ASAPP.GSON.
        fun fromJSONObject(jsonObject: JSONObject?): ASAPPIcon? {
            return jsonObject?.let {
                ASAPP.GSON.fromJson(jsonObject.toString(), ASAPPIcon::class.java)
            }
        }
    }
}
