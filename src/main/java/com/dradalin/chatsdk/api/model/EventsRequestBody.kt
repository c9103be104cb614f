/*
 * Body wrapping EventsParams under the JSON key Params, with a company id.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class EventsRequestBody(companyId: Long, params: EventsParams) : BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: EventsParams = params
}
