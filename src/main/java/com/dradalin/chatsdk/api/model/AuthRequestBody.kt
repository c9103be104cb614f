/*
 * Auth body with no company id; the context is sent as a map, not a string.
 */
package com.dradalin.chatsdk.api.model

import com.google.gson.annotations.SerializedName

internal class AuthRequestBody(
    @SerializedName("customer_identifier") val customerIdentifier: String? = null,
    @SerializedName("identifier_type") val identifierType: String? = null,
    @SerializedName("context") val context: Map<String, Any?>? = null
)
