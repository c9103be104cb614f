/*
 * Discards any throwable it receives; no logging or rethrow happens.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object ConnectionStatusSilentErrorConsumer2 : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
