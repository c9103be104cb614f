/*
 * Holds a device id that Gson maps from the DeviceID key; it may be null.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

data class Device(@SerializedName("DeviceID") val deviceId: String?)
