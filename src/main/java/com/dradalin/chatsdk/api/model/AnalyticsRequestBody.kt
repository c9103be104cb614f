/*
 * Pairs the company id with AnalyticsParams to form the body posted by AnalyticsApi.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class AnalyticsRequestBody(
    companyId: Long,
    @SerializedName("Params") val params: AnalyticsParams
) : BaseRequestBody(companyId)
