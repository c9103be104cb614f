/*
 * Models a prompt with optional title, body text and continue and abandon labels. The model can be
 * read from versioned JSON and passed between Android components as a Parcelable. JSON input is
 * checked for a known format version and the required keys before Gson builds the object. The
 * parcel path writes and reads the four strings through Creator.
 */
package com.dradalin.chatsdk.models

import android.os.Parcel
import android.os.Parcelable

import com.dradalin.chatsdk.ASAPP
import com.google.gson.annotations.SerializedName

import org.json.JSONObject

data class ContinueFlowEvent(
    @SerializedName("title")
    val title: String?,
    @SerializedName("text")
    val text: String,
    @SerializedName("continueText")
    val continueText: String,
    @SerializedName("abandonText")
    val abandonText: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order of title, text, continueText and abandonText must match the read order in
     * createFromParcel, or the fields come back shifted.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(continueText)
        dest.writeString(abandonText)
    }

    class Creator : Parcelable.Creator<ContinueFlowEvent> {
        override fun createFromParcel(source: Parcel): ContinueFlowEvent {
            return ContinueFlowEvent(
                title = source.readString(),
                text = source.readString(),
                continueText = source.readString(),
                abandonText = source.readString()
            )
        }

        override fun newArray(size: Int): Array<ContinueFlowEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR = Creator()

        /**
         * Only version 1 is accepted; any other version number makes fromJSONObject return null.
         */
        private const val RECOGNIZED_FORMAT_VERSION = 1

        private const val KEY_FORMAT_VERSION = "formatVersion"
        private const val KEY_TITLE = "title"
        private const val KEY_TEXT = "text"
        private const val KEY_CONTINUE_TEXT = "continueText"
        private const val KEY_ABANDON_TEXT = "abandonText"

        /**
         * For example, {"formatVersion":2,...} returns null, and a missing formatVersion makes
         * getInt throw a JSONException instead of returning null. The title key is not checked, so
         * it may be absent.
         */
        fun fromJSONObject(jsonObject: JSONObject?): ContinueFlowEvent? {
            jsonObject ?: return null
            val formatVersion = jsonObject.getInt(KEY_FORMAT_VERSION)
            if (formatVersion != RECOGNIZED_FORMAT_VERSION) {
                return null
            }
            if (jsonObject.has(KEY_TEXT).not()) {
                return null
            }
            if (jsonObject.has(KEY_CONTINUE_TEXT).not()) {
                return null
            }
            if (jsonObject.has(KEY_ABANDON_TEXT).not()) {
                return null
            }
            return ASAPP.GSON.fromJson(jsonObject.toString(), ContinueFlowEvent::class.java)
        }
    }
}
