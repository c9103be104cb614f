/*
 * Internal body wrapping SRSMessageParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class SRSMessageRequestBody(companyId: Long, params: SRSMessageParams) :
    BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: SRSMessageParams = params
}
