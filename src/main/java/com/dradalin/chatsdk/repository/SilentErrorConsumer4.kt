/*
 * Swallows each throwable passed in, with no logging or rethrow.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer4 : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
