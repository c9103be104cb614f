/*
 * Body that sends picture params under Params and the image data as a Base64 string under
 * BinaryBase64.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class PictureMessageRequestBody(
    companyId: Long,
    params: PictureMessageParams,
    binaryBase64: String
) : BaseRequestBody(companyId) {

    @SerializedName("Params")
    val params: PictureMessageParams = params

    @SerializedName("BinaryBase64")
    val binaryBase64: String = binaryBase64
}
