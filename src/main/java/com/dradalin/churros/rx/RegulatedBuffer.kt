/*
 * Batches a stream through one request at a time. Items go from onItem into the buffer, then
 * through takeBatch and send into flatMapCallback, and onResult emits each result. The shared
 * state (buffer, inFlight, upstreamDone and both limits) is read and written under lock, and at
 * most one batch is in flight. While a batch is in flight, the timer is cancelled and new items
 * only pile up. The serialized emitter takes results, errors and completion from the source and
 * scheduler threads. Disposing the output disposes the source subscription, the timer and the
 * pending request together.
 */
package com.dradalin.churros.rx

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.SerialDisposable
import java.util.concurrent.TimeUnit

/**
 * Buffers the items and hands them in batches to [flatMapCallback], one batch at a time: a batch
 * goes when [maxItems] items are waiting, or when [maxTimeout] passes without one (then with what
 * is waiting, even nothing). Each result is emitted, and [maxItemsCallback] and [maxTimeoutCallback]
 * read the limits for the following batches from it. Timers and batches run on [scheduler].
 */
fun <T : Any, R : Any> Observable<T>.regulatedBuffer(
    maxItems: Int,
    maxTimeout: Long,
    maxTimeoutUnits: TimeUnit,
    scheduler: Scheduler,
    maxItemsCallback: (R) -> Int,
    maxTimeoutCallback: (R) -> Long,
    flatMapCallback: (List<T>) -> Single<R>
): Observable<R> {
    val source = this
    // Each subscriber gets its own RegulatedBuffer, buffer and timer.
    return Observable.create { emitter ->
        RegulatedBuffer(
            maxItems, maxTimeout, maxTimeoutUnits, scheduler,
            maxItemsCallback, maxTimeoutCallback, flatMapCallback, emitter.serialize()
        ).start(source)
    }
}

private class RegulatedBuffer<T : Any, R : Any>(
    private var maxItems: Int,
    private var maxTimeout: Long,
    private val maxTimeoutUnits: TimeUnit,
    private val scheduler: Scheduler,
    private val maxItemsCallback: (R) -> Int,
    private val maxTimeoutCallback: (R) -> Long,
    private val flatMapCallback: (List<T>) -> Single<R>,
    private val emitter: ObservableEmitter<R>
) {
    private val lock = Any()
    private val buffer = mutableListOf<T>()
    private var inFlight = false
    private var upstreamDone = false
    private val timer = SerialDisposable()
    private val request = SerialDisposable()
    private val disposables = CompositeDisposable(timer, request)

    fun start(source: Observable<T>) {
        emitter.setDisposable(disposables)
        // The timer starts before the source is subscribed, so a silent source still yields an
        // empty batch after maxTimeout.
        scheduleTimer()
        disposables.add(source.subscribe(::onItem, emitter::onError, ::onUpstreamComplete))
    }

    private fun onItem(item: T) {
        val batch = synchronized(lock) {
            buffer.add(item)
            // A new item never restarts the timer; the timer keeps counting from when it was
            // scheduled.
            if (!inFlight && buffer.size >= maxItems) takeBatch() else null
        }
        batch?.let(::send)
    }

    private fun onTimeout() {
        val batch = synchronized(lock) { if (inFlight) null else takeBatch() }
        batch?.let(::send)
    }

    private fun onUpstreamComplete() {
        val idle = synchronized(lock) {
            upstreamDone = true
            !inFlight
        }
        // Completing while idle flushes at once, so a final batch, possibly empty, always goes out
        // before onComplete.
        if (idle) onTimeout()
    }

    private fun onResult(result: R) {
        emitter.onNext(result)
        val next = synchronized(lock) {
            inFlight = false
            // The limits come from the result before the next batch is chosen. If maxItems becomes
            // 2 and five items wait, a batch of two goes at once and three stay for the next
            // result.
            maxItems = maxItemsCallback(result)
            maxTimeout = maxTimeoutCallback(result)
            when {
                // After upstream completion, leftovers fewer than maxItems still go without
                // waiting for a timeout.
                buffer.size >= maxItems || (upstreamDone && buffer.isNotEmpty()) -> takeBatch()
                else -> null
            }
        }
        when {
            next != null -> send(next)
            synchronized(lock) { upstreamDone } -> emitter.onComplete()
            else -> scheduleTimer()
        }
    }

    /**
     * Called with the lock held: takes up to maxItems waiting items, and marks a batch in flight.
     */
    private fun takeBatch(): List<T> {
        inFlight = true
        // take plus clearing the same prefix removes exactly the items sent, or all of them when
        // fewer than maxItems wait.
        val batch = buffer.take(maxItems)
        buffer.subList(0, batch.size).clear()
        return batch
    }

    private fun send(batch: List<T>) {
        // No timer runs during a batch; onResult schedules a fresh one with the new maxTimeout
        // when nothing else is due.
        timer.set(null)
        flatMapCallback(batch)
            .subscribeOn(scheduler)
            .subscribe(object : SingleObserver<R> {
                override fun onSubscribe(d: Disposable) {
                    request.replace(d)
                }

                override fun onSuccess(result: R) = onResult(result)

                // A failed batch ends the output with that error.
                override fun onError(e: Throwable) = emitter.onError(e)
            })
    }

    private fun scheduleTimer() {
        timer.set(scheduler.scheduleDirect(::onTimeout, maxTimeout, maxTimeoutUnits))
    }
}
