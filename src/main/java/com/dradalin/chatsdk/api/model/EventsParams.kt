/*
 * Paging params with optional BeforeSeq and AfterSeq bounds, both null by default, and a required
 * Limit, plus context for the base params.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

class EventsParams(
    @SerializedName("BeforeSeq")
    val beforeSeq: Int? = null,
    @SerializedName("AfterSeq")
    val afterSeq: Int? = null,
    @SerializedName("Limit")
    val limit: Int,
    context: Map<String, Any>
) : BaseRequestParams(context)
