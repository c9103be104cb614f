/*
 * Represents a link action holding a link string with optional data and metadata. It is built from
 * JSON or rebuilt from a Parcel whose layout puts the link before the superclass's data and
 * metadata.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ASAPPActionLink(
    val link: String,
    data: JSONObject?,
    metadata: JSONObject?
) : ASAPPAction(data, metadata) {
    companion object {
        /**
         * Only checks that the "link" key exists, so an empty string value still produces an
         * action, while a missing key returns null.
         */
        fun build(content: JSONObject): ASAPPActionLink? = content
            .takeIf { it.has("link") }?.let {
                ASAPPActionLink(
                    it.optString("link"),
                    it.optJSONObject("data"),
                    it.optJSONObject("metadata")
                )
            }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionLink> {
            override fun createFromParcel(parcel: Parcel): ASAPPActionLink = ASAPPActionLink(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ASAPPActionLink>(size)
        }
    }

    override val type = Type.LINK

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        readJsonFromParcel(parcel),
        readJsonFromParcel(parcel)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(link)
        super.writeToParcel(dest, flags)
    }
}
