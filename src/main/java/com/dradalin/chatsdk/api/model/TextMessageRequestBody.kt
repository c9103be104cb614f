/*
 * Body wrapping TextMessageParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class TextMessageRequestBody(companyId: Long, params: TextMessageParams) :
    BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: TextMessageParams = params
}
