/*
 * Error consumer that ignores every throwable, so errors end here silently.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object ConnectionStatusSilentErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
