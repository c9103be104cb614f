/*
 * Body wrapping ResolveLinkParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class ResolveLinkRequestBody(companyId: Long, params: ResolveLinkParams) :
    BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: ResolveLinkParams = params

}
