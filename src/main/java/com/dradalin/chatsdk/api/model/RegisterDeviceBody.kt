/*
 * Body wrapping RegisterDeviceParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class RegisterDeviceBody(companyId: Long, params: RegisterDeviceParams) :
    BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: RegisterDeviceParams = params

}
