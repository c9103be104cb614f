/*
 * Body for ConversationApi.autocomplete: company id plus AutocompleteParams.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class AutocompleteRequestBody(
    companyId: Long,
    @SerializedName("Params") val params: AutocompleteParams
) : BaseRequestBody(companyId)
