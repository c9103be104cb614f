/*
 * Holds a conversation's unread message count and live-chat flag as parsed by Gson, and lets it
 * travel through a Parcel between Android components.
 */
package com.dradalin.chatsdk.api.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ASAPPConversationStatus(
    @SerializedName("UnreadMessages") val unreadMessages: Int,
    @SerializedName("IsLiveChat") val isLiveChat: Boolean
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the count then the flag as 1 or 0; createFromParcel must read in this same order, so
     * (3, true) is written as 3, 1 and read back as 3, true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(unreadMessages)
        parcel.writeInt(if (isLiveChat) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ASAPPConversationStatus> {
        override fun createFromParcel(input: Parcel): ASAPPConversationStatus {
            return ASAPPConversationStatus(
                input.readInt(),
                input.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ASAPPConversationStatus?> {
            return arrayOfNulls(size)
        }
    }
}
