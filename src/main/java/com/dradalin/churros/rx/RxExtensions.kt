package com.dradalin.churros.rx

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Maps each item of the list through [mapper], one after the other, and keeps the list's order.
 */
fun <T : Any, R : Any> Single<List<T>>.flatMapList(mapper: (T) -> SingleSource<R>): Single<List<R>> =
    flatMapObservable { Observable.fromIterable(it) }
        .concatMapSingle { mapper(it) }
        .toList()

/**
 * Runs [block] only after this Completable completes, and continues with the Single it returns.
 */
fun <T : Any> Completable.andThenRun(block: () -> SingleSource<T>): Single<T> =
    andThen(Single.defer { block() })

/**
 * Hands this Disposable to [compositeDisposable], which disposes it with the others.
 */
fun Disposable.disposeWith(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}
