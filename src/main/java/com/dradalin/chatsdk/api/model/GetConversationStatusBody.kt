/*
 * Body wrapping GetConversationStatusParams under the JSON key Params, with a company id passed to
 * the base body.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class GetConversationStatusBody(
    companyId: Long, params: GetConversationStatusParams
) : BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: GetConversationStatusParams = params
}
