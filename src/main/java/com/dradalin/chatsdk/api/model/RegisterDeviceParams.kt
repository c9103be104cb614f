/*
 * Registration params with a required Token and a DeviceType that defaults to android, plus
 * context.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class RegisterDeviceParams(
    context: Map<String, Any>,
    @SerializedName("DeviceType")
    val deviceType: String = "android",
    @SerializedName("Token")
    val token: String
) : BaseRequestParams(context)
