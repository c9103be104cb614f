package com.dradalin.chatsdk.lib.rx

/**
 * A response reduced to its HTTP status code; any 2xx status is good.
 */
interface ApiOperatorResponse {
    val status: Int

    val hasGoodStatus: Boolean
        get() = status in 200..299
}
