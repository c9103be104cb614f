/*
 * Gson model for an error response body carrying an errorMessage field.
 */
package com.dradalin.chatsdk.repository.http

import com.google.gson.annotations.SerializedName

data class ASAPPApiV1Error(@SerializedName("errorMessage") val errorMessage: String?)
