package com.dradalin.chatsdk.lib

import retrofit2.Response

/**
 * Exception thrown when checked for response data and a request returns with failure status code
 */
class ResponseException (
    val response: Response<*>
) : RuntimeException(response.toString())
