/*
 * Body for ConversationApi.makeApiRequest: company id plus ApiParams.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class ApiRequestBody(
    companyId: Long,
    @SerializedName("Params") val params: ApiParams
) : BaseRequestBody(companyId)
