/*
 * Represents a deep-link action with a name and optional data and metadata objects, built from
 * JSON by the build factory or rebuilt from a Parcel. writeToParcel stores the name first and then
 * defers to the superclass, and the Parcel constructor reads back in that order.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ASAPPActionDeepLink(
    val name: String?,
    data: JSONObject?,
    metadata: JSONObject? = null
) : ASAPPAction(data, metadata) {
    companion object {
        /**
         * Returns null when "name" is absent or an empty string, even though the public
         * constructor itself accepts a null name.
         */
        fun build(content: JSONObject): ASAPPActionDeepLink? {
            return content.optString("name").takeIf { it.isNotEmpty() }?.let { name ->
                ASAPPActionDeepLink(
                    name,
                    content.optJSONObject("data"),
                    content.optJSONObject("metadata")
                )
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionDeepLink> {
            override fun createFromParcel(source: Parcel): ASAPPActionDeepLink =
                ASAPPActionDeepLink(source)

            override fun newArray(size: Int): Array<ASAPPActionDeepLink?> = arrayOfNulls(size)
        }
    }

    override val type = Type.DEEP_LINK

    private constructor(source: Parcel) : this(
        name = source.readString(),
        data = readJsonFromParcel(source),
        metadata = readJsonFromParcel(source))

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        super.writeToParcel(dest, flags)
    }

    override fun toString(): String = String.format(
        "%s: { name=%s, data=%s }",
        this.javaClass.simpleName,
        name,
        data
    )
}
