/*
 * Holds a registered push device (user id, push token and the device id the server returned) and
 * makes it Parcelable by writing and reading its three strings in a fixed order.
 */
package com.dradalin.chatsdk.repository.device

import android.os.Parcel
import android.os.Parcelable

data class ASAPPDevice(
    val userId: String,
    val deviceToken: String,
    val asappDeviceId: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(deviceToken)
        dest.writeString(asappDeviceId)
    }

    companion object CREATOR : Parcelable.Creator<ASAPPDevice> {
        /**
         * Fields are read in the same order writeToParcel wrote them, and a null string throws
         * instead of building a partial device.
         */
        override fun createFromParcel(parcel: Parcel) =
            ASAPPDevice(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )

        override fun newArray(size: Int): Array<ASAPPDevice?> = arrayOfNulls(size)
    }
}
