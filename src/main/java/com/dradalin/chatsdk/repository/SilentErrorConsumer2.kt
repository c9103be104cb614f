/*
 * Takes any throwable and does nothing with it, silently.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer2 : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
