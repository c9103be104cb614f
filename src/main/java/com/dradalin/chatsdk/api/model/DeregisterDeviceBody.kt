/*
 * Body for UserDeviceApi.deregisterDevice: company id plus DeregisterDeviceParams.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class DeregisterDeviceBody(
    companyId: Long,
    @SerializedName("Params") val params: DeregisterDeviceParams
) : BaseRequestBody(companyId)
