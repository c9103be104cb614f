/*
 * Runs a callback once after a quiet period. Each debounce call cancels the pending timer and
 * starts a new one, so only the last call in a burst fires. stop cancels without firing.
 */
package com.dradalin.chatsdk.utils

import com.dradalin.churros.rx.workOnMainThread
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

internal class Debouncer {

    private var disposable: Disposable? = null

    fun debounce(delay: Long, onComplete: () -> Unit, onError: (Throwable) -> Unit) {
        disposable?.dispose()
        val completable = Completable.timer(delay, TimeUnit.MILLISECONDS, Schedulers.io())
        disposable = completable.workOnMainThread(onComplete, onError)
    }

    fun stop() {
        disposable?.dispose()
        disposable = null
    }
}
