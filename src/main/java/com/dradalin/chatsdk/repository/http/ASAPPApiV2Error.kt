/*
 * Gson model for an error response whose JSON error field becomes message.
 */
package com.dradalin.chatsdk.repository.http

import com.google.gson.annotations.SerializedName

data class ASAPPApiV2Error(@SerializedName("error") val message: String?)
