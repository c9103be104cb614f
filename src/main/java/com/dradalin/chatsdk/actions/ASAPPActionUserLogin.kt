/*
 * Represents a user-login action that carries an optional follow-up action and optional metadata.
 * It is built from JSON through build, or restored from a Parcel through CREATOR. writeToParcel
 * and createFromParcel must keep the same field order: the nested action first, then the metadata
 * string.
 */
package com.dradalin.chatsdk.actions

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

internal class ASAPPActionUserLogin(val nextAction: ASAPPAction?, metadata: JSONObject?) :
    ASAPPAction(
        metadata = metadata
    ) {

    override val type = Type.USER_LOGIN

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The nested action goes first because createFromParcel reads it before the metadata.
        // Reordering either side breaks restoring.
        dest.writeParcelable(nextAction, flags)
        dest.writeString(metadata?.toString())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return String.format("%s: { nextAction=%s }", javaClass.simpleName, nextAction)
    }

    companion object {

        fun build(content: JSONObject): ASAPPActionUserLogin {
            // optJSONObject gives null when "nextAction" is absent or is not an object, and that
            // null is what fromJSON then receives.
            val nextAction = fromJSON(content.optJSONObject("nextAction"))
            val metadata = content.optJSONObject("metadata")
            return ASAPPActionUserLogin(nextAction, metadata)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<ASAPPActionUserLogin> = object : Parcelable.Creator<ASAPPActionUserLogin> {
            override fun createFromParcel(source: Parcel): ASAPPActionUserLogin {
                return ASAPPActionUserLogin(
                    source.readParcelable(ASAPPAction::class.java.classLoader),
                    readJsonFromParcel(source)
                )
            }

            override fun newArray(size: Int): Array<ASAPPActionUserLogin?> {
                return arrayOfNulls(size)
            }
        }
    }
}
