/*
 * Silently discards errors; accept has an empty body and returns.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer3 : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
