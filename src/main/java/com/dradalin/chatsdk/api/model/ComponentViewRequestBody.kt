/*
 * Body for ConversationApi.getComponentView: company id plus ComponentViewParams.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class ComponentViewRequestBody(
    companyId: Long,
    @SerializedName("Params") val params: ComponentViewParams
) : BaseRequestBody(companyId)
