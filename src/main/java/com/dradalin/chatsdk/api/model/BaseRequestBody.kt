package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

/**
 * Top-level params shared by most API requests.
 */
open class BaseRequestBody(companyId: Long) {
    /**
     * Built once at construction; companyId is kept only inside this object.
     */
    @SerializedName("CtxParams")
    val ctxParams: CtxParams = CtxParams(companyId)

    data class CtxParams (
        @SerializedName("CompanyId") val companyId: Long
    )
}
