/*
 * Body wrapping NotifyTypingParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class NotifyTypingRequestBody(companyId: Long, params: NotifyTypingParams) :
    BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: NotifyTypingParams = params

}
