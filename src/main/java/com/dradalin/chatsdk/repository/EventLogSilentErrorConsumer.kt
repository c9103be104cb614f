/*
 * Ignores each throwable it is given; the error is silently dropped.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object EventLogSilentErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
