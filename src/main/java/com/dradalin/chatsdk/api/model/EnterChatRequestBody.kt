/*
 * Body wrapping EnterChatParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class EnterChatRequestBody(companyId: Long, params: EnterChatParams) : BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: EnterChatParams = params
}
