package com.dradalin.chatsdk.api.model

import com.dradalin.chatsdk.actions.ASAPPAPIActionResponse

/**
 * Reply of an API action: the parsed action response, or the raw text (such as "success") when
 * the reply is not one.
 */
internal class ApiResponse(
    val parsedResponse: ASAPPAPIActionResponse? = null,
    val rawResponse: String? = null
)
