/*
 * Creates a Throttler using the repository's autocomplete request interval in milliseconds.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.utils.Throttler

internal object AutocompleteThrottlerFactory : () -> Throttler {
    override fun invoke(): Throttler = Throttler(ChatRepository.THROTTLE_AUTOCOMPLETE_REQUEST_MS)
}
