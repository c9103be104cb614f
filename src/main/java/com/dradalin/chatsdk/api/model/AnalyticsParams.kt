/*
 * Wraps analytics events plus the common request fields; the secondary constructor turns a single
 * event into a one-element list.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class AnalyticsParams(
    @SerializedName("Events") val events: List<AnalyticsEvent>,
    context: Map<String, Any?>
) : BaseRequestParams(context) {

    constructor(event: AnalyticsEvent, context: Map<String, Any?>) : this(listOf(event), context)
}
