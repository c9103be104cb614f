/*
 * Base for actions that are built from JSON and sent through Parcels, each holding optional data
 * and metadata JSON objects. fromJSON reads the type string and routes the content object to the
 * matching subclass builder through build. It then applies the performImmediately flag. Subclasses
 * write their own fields first and then call the base writeToParcel, which writes data and then
 * metadata as strings. readJsonFromParcel must read them back in that same order.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import com.dradalin.chatsdk.ASAPPLog
import org.json.JSONException
import org.json.JSONObject

abstract class ASAPPAction(
    var data: JSONObject? = null,
    var metadata: JSONObject? = null
) : Parcelable {

    /**
     * fromJSON sets this from the optional "performImmediately" key, which defaults to false.
     */
    var performImmediately: Boolean = false
    abstract val type: Type

    enum class Type {
        /* The action type couldn't be parsed. */
        UNKNOWN,
        API,
        COMPONENT_VIEW,
        DEEP_LINK,
        FINISH,
        HTTP,
        LINK,
        TREEWALK,
        USER_LOGIN,
        WEB;

        companion object {
            fun fromString(typeString: String?): Type {
                return when (typeString) {
                    "finish" -> FINISH
                    "api" -> API
                    "web" -> WEB
                    "http" -> HTTP
                    "link" -> LINK
                    "userLogin" -> USER_LOGIN
                    "deepLink" -> DEEP_LINK
                    "treewalk" -> TREEWALK
                    "componentView" -> COMPONENT_VIEW
                    else -> UNKNOWN
                }
            }
        }
    }

    fun injectData(name: String, value: Any) {
        // If data is null, an empty object is created and stored first, so the injected value
        // stays on the action.
        val jsonData = data ?: run {
            val newData = JSONObject()
            data = newData
            newData
        }

        try {
            /*
             * From the JSONObject docs:
             *  Note that this method will replace an existing entry with the same name.
             */
            jsonData.put(name, value)
        } catch (exception: JSONException) {
            ASAPPLog.d(TAG, "Unable to injectData: { name: + $name, value: $value }")
            exception.printStackTrace()
        }
    }

    fun leavesApp(): Boolean {
        return listOf(Type.DEEP_LINK, Type.WEB).contains(type)
    }

    fun clientShouldWaitForResponse(): Boolean {
        return listOf(Type.TREEWALK, Type.API, Type.HTTP).contains(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null object is written as a null string, which readJsonFromParcel turns back into
        // null.
        dest.writeString(data?.toString())
        dest.writeString(metadata?.toString())
    }

    companion object {
        private val TAG = ASAPPAction::class.java.simpleName

        fun fromJSON(json: JSONObject?): ASAPPAction? {
            if (json == null) return null
            val type = Type.fromString(json.optString("type"))
            val content = json.optJSONObject("content")
            // FINISH is built even when content is null; every other type needs a content object
            // or the parse returns null.
            val action = if (type == Type.FINISH) {
                ASAPPActionFinish.build(content)
            } else if (content != null) {
                // When a builder rejects its content, the whole parse returns null and
                // performImmediately is never applied.
                build(type, content) ?: return null
            } else {
                return null
            }
            action.performImmediately = json.optBoolean("performImmediately", false)
            return action
        }

        fun build(type: Type, content: JSONObject): ASAPPAction? {
            return when (type) {
                Type.API -> ASAPPActionAPI.build(content)
                Type.COMPONENT_VIEW -> ASAPPActionComponentView.build(content)
                Type.DEEP_LINK -> ASAPPActionDeepLink.build(content)
                Type.FINISH -> ASAPPActionFinish.build(content)
                Type.HTTP -> ASAPPActionHTTP.build(content)
                Type.LINK -> ASAPPActionLink.build(content)
                Type.TREEWALK -> ASAPPActionTreewalk.build(content)
                Type.USER_LOGIN -> ASAPPActionUserLogin.build(content)
                Type.WEB -> ASAPPActionWeb.build(content)
                Type.UNKNOWN -> null
            }
        }

        /**
         * A null string reads back as null. A non-null string that is not valid JSON makes the
         * JSONObject constructor throw JSONException.
         */
        fun readJsonFromParcel(source: Parcel): JSONObject? {
            return source.readString()?.let { JSONObject(it) }
        }
    }
}
