/*
 * Body for ConversationApi.ask, combining the company id with AskRequestParams.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class AskRequestBody(
    companyId: Long,
    @SerializedName("Params") val params: AskRequestParams
) : BaseRequestBody(companyId)
