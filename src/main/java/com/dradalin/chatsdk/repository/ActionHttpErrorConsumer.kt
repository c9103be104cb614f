/*
 * Swallows any error given to it: accept ignores the throwable entirely.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Consumer

internal object ActionHttpErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
    }
}
