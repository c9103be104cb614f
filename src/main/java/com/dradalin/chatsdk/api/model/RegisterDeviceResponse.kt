/*
 * Parsed response with a Device field that is nullable, so callers must handle a missing device.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

data class RegisterDeviceResponse(
    @SerializedName("Device")
    val device: Device?
)
