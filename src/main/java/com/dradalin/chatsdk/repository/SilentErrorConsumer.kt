/*
 * Error consumer whose accept is empty, so every throwable is dropped.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object SilentErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
