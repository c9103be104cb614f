/*
 * Represents a finishing action that may chain to a nested next action. It carries metadata but
 * never data, because it always passes null as data to the superclass. It is built from JSON or
 * rebuilt from a Parcel.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class ASAPPActionFinish private constructor(
    val nextAction: ASAPPAction?,
    metadata: JSONObject?
) : ASAPPAction(null, metadata) {
    companion object {
        fun build(content: JSONObject?): ASAPPActionFinish {
            return when (content) {
                // A null content yields an instance with no next action and no metadata, so build
                // never returns null.
                null -> ASAPPActionFinish(null, null)
                else -> ASAPPActionFinish(
                    ASAPPAction.fromJSON(content.optJSONObject("nextAction")),
                    content.optJSONObject("metadata")
                )
            }
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ASAPPActionFinish> {
            override fun createFromParcel(source: Parcel) = ASAPPActionFinish(source)
            override fun newArray(size: Int) = arrayOfNulls<ASAPPActionFinish>(size)
        }
    }

    override val type = Type.FINISH

    private constructor(source: Parcel) : this(
        source.readParcelable<ASAPPAction>(ASAPPAction::class.java.classLoader),
        readJsonFromParcel(source)
    )

    /**
     * Writes the nested action (or a null marker when it is absent) and then the metadata as a
     * string, matching the read order of the Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(nextAction, flags)
        dest.writeString(metadata?.toString())
    }

    override fun toString(): String = this.javaClass.simpleName + ": { nextAction=" + nextAction + " }"
}
