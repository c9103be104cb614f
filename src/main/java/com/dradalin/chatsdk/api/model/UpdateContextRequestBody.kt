/*
 * Body wrapping context-only params under Params. Unlike the other bodies, its constructor takes
 * params before companyId.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class UpdateContextRequestBody(
    params: UpdateContextRequestParams,
    companyId: Long
) : BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: UpdateContextRequestParams = params
}
