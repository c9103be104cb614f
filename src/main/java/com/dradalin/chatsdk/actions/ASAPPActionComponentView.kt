/*
 * Builds a component-view action from a JSON object and carries it across a Parcel; the action
 * holds a required name, a display style, and optional data and metadata objects. The build
 * factory is the JSON entry point and returns null when the name is missing or empty. The private
 * Parcel constructor and writeToParcel mirror each other: the name and style are written first,
 * then the superclass handles data and metadata.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ASAPPActionComponentView private constructor(
    val name: String,
    val displayStyle: DisplayStyle,
    data: JSONObject?,
    metadata: JSONObject?
) : ASAPPAction(data, metadata) {
    companion object {
        /**
         * A true renderInline flag wins over displayStyle, so
         * {"name":"x","renderInline":true,"displayStyle":"inset"} gives INLINE, while
         * {"name":"x","displayStyle":"inset"} gives INSET.
         */
        fun build(content: JSONObject): ASAPPActionComponentView? {
            return content.optString("name")
                .takeIf { it.isNotEmpty() }
                ?.let { name ->
                    ASAPPActionComponentView(
                        name,
                        if (content.optBoolean("renderInline"))
                            DisplayStyle.INLINE
                        else
                            DisplayStyle.fromString(content.optString("displayStyle")),
                        content.optJSONObject("data"),
                        content.optJSONObject("metadata")
                    )
                }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionComponentView> {
            override fun createFromParcel(source: Parcel) = ASAPPActionComponentView(source)
            override fun newArray(size: Int) = arrayOfNulls<ASAPPActionComponentView>(size)
        }
    }

    override val type = Type.COMPONENT_VIEW

    /**
     * Reads fields in the same order that writeToParcel writes them, and the enum comes back
     * through Java serialization.
     */
    private constructor(source: Parcel) : this(
        name = source.readString()!!,
        displayStyle = source.readSerializable() as DisplayStyle,
        data = readJsonFromParcel(source),
        metadata = readJsonFromParcel(source)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeSerializable(displayStyle)
        super.writeToParcel(dest, flags)
    }

    override fun toString(): String {
        return String.format(
            "%s: { name=%s, displayStyle=%s, data=%s }",
            this.javaClass.simpleName,
            name,
            displayStyle,
            data
        )
    }

    enum class DisplayStyle(val stringValue: String) {
        INSET("inset"),
        INLINE("inline"),
        FULL("full"); // Full is the default

        companion object {
            /**
             * Matching is exact and case-sensitive, so "INSET", an empty string or null all fall
             * back to FULL.
             */
            fun fromString(stringValue: String?): DisplayStyle = values().firstOrNull {
                it.stringValue == stringValue
            } ?: FULL
        }
    }
}
