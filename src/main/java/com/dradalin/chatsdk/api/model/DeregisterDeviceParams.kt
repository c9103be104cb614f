/*
 * Deregistration params: the device id to remove plus the common context fields.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class DeregisterDeviceParams(
    context: Map<String, Any?>,
    @SerializedName("DeviceID") val deviceId: String
) : BaseRequestParams(context)
