/*
 * HTTP status code together with the optional response body and parsed API error.
 */
package com.dradalin.chatsdk.lib.rx

import com.dradalin.chatsdk.repository.http.ASAPPApiV2Error

data class ResponseStatusWithResult<T>(
    val result: T?,
    override val status: Int,
    val error: ASAPPApiV2Error?,
) : ApiOperatorResponse
