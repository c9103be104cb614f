/*
 * Builds an API action from JSON and restores it from a Parcel. The action holds a request path
 * along with the inherited data and metadata.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/**
 * ASAPPActionAPI
 *
 * An action carrying the request path of an API call; the client waits for its response.
 */

class ASAPPActionAPI private constructor(
    val requestPath: String,
    data: JSONObject?,
    metadata: JSONObject?
) : ASAPPAction(data, metadata) {

    override val type: Type
        get() = Type.API

    /**
     * Reads the path first and then data and metadata, matching the write order in writeToParcel.
     */
    private constructor(
        source: Parcel
    ) : this(
        requestPath = source.readString()!!,
        data = readJsonFromParcel(source),
        metadata = readJsonFromParcel(source)
    )

    override fun toString(): String {
        return "${javaClass.simpleName}: { requestPath=$requestPath, data=$data }"
    }

    /**
     * The path must come before the base fields, or the Parcel constructor would read data into
     * the path.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestPath)
        super.writeToParcel(dest, flags)
    }

    companion object {

        fun build(content: JSONObject): ASAPPActionAPI? {
            val requestPath = content.optString("requestPath")
            // A missing or empty "requestPath" rejects the action, which makes
            // ASAPPAction.fromJSON return null.
            return if (requestPath.isEmpty()) {
                null
            } else {
                ASAPPActionAPI(requestPath, content.optJSONObject("data"), content.optJSONObject("metadata"))
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionAPI> {
            override fun createFromParcel(source: Parcel): ASAPPActionAPI = ASAPPActionAPI(source)
            override fun newArray(size: Int): Array<ASAPPActionAPI?> = arrayOfNulls(size)
        }
    }
}
