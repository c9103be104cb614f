/*
 * Describes an HTTP request action made of a method, a URL, the action to run on the response, and
 * optional data and metadata. build checks the JSON fields and returns null when the URL is
 * missing or empty, or when the response action cannot be built. The Parcel constructor and
 * writeToParcel mirror each other, writing the method, the URL and the nested response action
 * before the superclass handles data and metadata.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ASAPPActionHTTP private constructor(
    val requestMethod: RequestMethod,
    val url: String,
    val onResponseAction: ASAPPAction,
    data: JSONObject?,
    metadata: JSONObject?
) : ASAPPAction(data, metadata) {
    companion object {
        fun build(content: JSONObject): ASAPPActionHTTP? {
            val requestMethod = RequestMethod.fromString(content.optString("method"))
            val url = content.optString("url")
            // The nested response action is parsed through fromJSON, which receives null when the
            // key is missing or its value is not an object.
            val onResponseAction = fromJSON(content.optJSONObject("onResponseAction"))
            return when {
                requestMethod != null && url.isNotEmpty() && onResponseAction != null -> ASAPPActionHTTP(
                    requestMethod,
                    url,
                    onResponseAction,
                    content.optJSONObject("data"),
                    content.optJSONObject("metadata")
                )
                else -> null
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionHTTP> {
            override fun createFromParcel(source: Parcel): ASAPPActionHTTP = ASAPPActionHTTP(source)
            override fun newArray(size: Int): Array<ASAPPActionHTTP?> = arrayOfNulls(size)
        }
    }

    override val type = Type.HTTP

    private constructor(source: Parcel) : this(
        requestMethod = source.readSerializable() as RequestMethod,
        url = source.readString()!!,
        onResponseAction = source.readParcelable<ASAPPAction>(ASAPPAction::class.java.classLoader)!!,
        data = readJsonFromParcel(source),
        metadata = readJsonFromParcel(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(requestMethod)
        dest.writeString(url)
        dest.writeParcelable(onResponseAction, flags)
        super.writeToParcel(dest, flags)
    }

    override fun toString(): String = String.format(
        "%s: { requestMethod=%s, requestURL=%s, data=%s, onResponseAction=%s }",
        this.javaClass.simpleName,
        requestMethod,
        url,
        data,
        onResponseAction
    )

    enum class RequestMethod {
        POST,
        GET;

        companion object {
            /**
             * DEFAULT is mutable, so reassigning it at runtime changes the method chosen for every
             * later unrecognized value.
             */
            var DEFAULT = POST

            /**
             * Matching is case-sensitive: "GET" gives GET, but "get", "PUT" or a missing method
             * all give DEFAULT, which is POST unless it has been reassigned.
             */
            fun fromString(stringValue: String?) = when (stringValue) {
                "POST" -> POST
                "GET" -> GET
                else -> DEFAULT
            }
        }
    }
}
