/*
 * Represents an action that opens a URL, with optional metadata. build turns JSON into the action.
 * CREATOR restores it from a Parcel in the order writeToParcel uses: Uri first, then the metadata
 * string.
 */
package com.dradalin.chatsdk.actions

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

internal class ASAPPActionWeb(val uri: Uri, metadata: JSONObject? = null) :
    ASAPPAction(
        metadata = metadata
    ) {

    override val type = Type.WEB

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(metadata?.toString())
    }

    override fun toString(): String {
        return String.format("%s: { uri=%s }", javaClass.simpleName, uri.path)
    }

    companion object {

        fun build(content: JSONObject): ASAPPActionWeb? {
            val url = content.optString("url")
            // optString returns an empty string for a missing key. So an absent "url" and an empty
            // one both make build return null instead of an action.
            if (url.isEmpty()) {
                return null
            }
            val uri = Uri.parse(url)
            val metadata = content.optJSONObject("metadata")
            return ASAPPActionWeb(uri, metadata)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ASAPPActionWeb> = object : Parcelable.Creator<ASAPPActionWeb> {
            override fun createFromParcel(source: Parcel): ASAPPActionWeb {
                // The !! throws if the Parcel holds null in the Uri slot.
                return ASAPPActionWeb(source.readParcelable<Uri>(Uri::class.java.classLoader)!!, readJsonFromParcel(source))
            }

            override fun newArray(size: Int): Array<ASAPPActionWeb?> {
                return arrayOfNulls(size)
            }
        }
    }
}
