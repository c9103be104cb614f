/*
 * Holds a chat session that Gson reads from snake_case JSON fields, and flattens it to and from an
 * Android Parcel. writeToParcel and CREATOR must keep the same field order. Each nullable Long is
 * preceded by a 1 or 0 presence flag.
 */
package com.dradalin.chatsdk.repository.session

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ASAPPSession(
        @SerializedName("session_id") val id: String?,
        @SerializedName("session_token") val sessionToken: String?,
        @SerializedName("authenticated_time") val authTime: Long?,
        @SerializedName("company_id") val companyId: Long?,
        @SerializedName("customer_id") val customerId: Long?,
        @SerializedName("customer_guid") val customerGUID: String?,
        @SerializedName("customer_primary_identifier") val customerPrimaryIdentifier: String?) : Parcelable {

    /**
     * Valid only when both ids are present and not -1 and a token exists; for example, companyId
     * -1 fails even with a token. id and authTime are not checked.
     */
    fun isValid() = customerId != null && customerId != -1L
            && companyId != null && companyId != -1L
            && sessionToken != null

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(sessionToken)
        // A 0 flag alone stands for null, so the reader skips readLong; a 1 flag is followed by
        // the value.
        if (authTime != null) {
            parcel.writeInt(1)
            parcel.writeLong(authTime)
        } else {
            parcel.writeInt(0)
        }
        if (companyId != null) {
            parcel.writeInt(1)
            parcel.writeLong(companyId)
        } else {
            parcel.writeInt(0)
        }
        if (customerId != null) {
            parcel.writeInt(1)
            parcel.writeLong(customerId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(customerGUID)
        parcel.writeString(customerPrimaryIdentifier)
    }

    companion object CREATOR : Parcelable.Creator<ASAPPSession> {
        /**
         * Reads in exactly the order writeToParcel writes.
         */
        override fun createFromParcel(src: Parcel) = ASAPPSession(
                src.readString(),
                src.readString(),
                if (src.readInt() != 0) src.readLong() else null,
                if (src.readInt() != 0) src.readLong() else null,
                if (src.readInt() != 0) src.readLong() else null,
                src.readString(),
                src.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<ASAPPSession?>(size)
    }
}
