/*
 * Represents a treewalk action carrying a classification, optional message text, and optional data
 * and metadata, built from JSON or rebuilt from a Parcel. writeToParcel stores the classification
 * and message text before deferring to the superclass, and the Parcel constructor reads them back
 * in that same order.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ASAPPActionTreewalk private constructor(
    val classification: String,
    val messageText: String?,
    data: JSONObject?,
    metadata: JSONObject?
) : ASAPPAction(data, metadata) {
    companion object {
        /**
         * Never returns null: a missing classification becomes an empty string, and a missing or
         * empty messageText becomes null.
         */
        fun build(content: JSONObject): ASAPPActionTreewalk = ASAPPActionTreewalk(
            messageText = content.optString("messageText").takeIf { it.isNotEmpty() },
            classification = content.optString("classification"),
            data = content.optJSONObject("data"),
            metadata = content.optJSONObject("metadata")
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionTreewalk> {
            override fun createFromParcel(source: Parcel): ASAPPActionTreewalk = ASAPPActionTreewalk(source)
            override fun newArray(size: Int) = arrayOfNulls<ASAPPActionTreewalk>(size)
        }
    }

    override val type = Type.TREEWALK

    /**
     * classification is asserted non-null on read, which holds because the primary constructor
     * only accepts a non-null string, so a non-null value is always written.
     */
    private constructor(source: Parcel) : this(
        classification = source.readString()!!,
        messageText = source.readString(),
        data = readJsonFromParcel(source),
        metadata = readJsonFromParcel(source)
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(classification)
        dest.writeString(messageText)
        super.writeToParcel(dest, flags)
    }

    override fun toString(): String = String.format(
        "%s: { classification=%s, messageText=%s, data=%s }",
        this.javaClass.simpleName,
        classification,
        messageText,
        data
    )
}
