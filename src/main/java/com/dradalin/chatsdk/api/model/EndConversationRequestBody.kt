/*
 * Wraps the base request params under the JSON key Params, beside the company id passed to
 * BaseRequestBody.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class EndConversationRequestBody(companyId: Long, params: BaseRequestParams) :
    BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: BaseRequestParams = params
}
