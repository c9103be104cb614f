/*
 * Holds chat SDK settings whose properties Gson maps from the JSON keys named in each
 * @SerializedName annotation; the Kotlin defaults apply when the constructor is called without
 * that argument.
 */
package com.dradalin.chatsdk.models

import com.google.gson.annotations.SerializedName

/**
 * The millisecond defaults put the sending indicator at 1,000 and delivery failure at 16,000,
 * which is past the 15,000 global request timeout.
 */
data class SDKSettings(
    @SerializedName("RedactionRules")
    val redactionRules: List<RedactionRule> = emptyList(),

    @SerializedName("IsPhotoUploadingEnabled")
    val isPhotoUploadingEnabled: Boolean = false,

    @SerializedName("IsDocumentUploadingEnabled")
    val isDocumentUploadingEnabled: Boolean = false,

    @SerializedName("SupportedUploadMIMETypes")
    val supportedUploadMIMETypes: List<String> = listOf("image/*"),

    @SerializedName("ShowSendingIndicatorThresholdMS")
    val showSendingIndicatorThresholdMS: Long = 1_000,

    @SerializedName("ShowDeliveryFailureThresholdMS")
    val showDeliveryFailureThresholdMS: Long = 16_000,

    @SerializedName("GlobalRequestTimeoutMS")
    val globalRequestTimeoutMS: Long = 15_000
)
