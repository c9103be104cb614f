/*
 * Extensions for Completable, Maybe and Observable that switch delivery to the Android main thread
 * via observeOn and then subscribe the callbacks, returning a Disposable the caller must keep and
 * dispose.
 */
package com.dradalin.churros.rx

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

fun Completable.workOnMainThread(
  onComplete: () -> Unit,
  onError: (Throwable) -> Unit
): Disposable {
  // Only the callbacks move to the main thread; upstream work stays on its own scheduler.
  return observeOn(AndroidSchedulers.mainThread())
    .subscribe(
      { onComplete() }, { onError(it) }
    )
}

fun <T : Any> Maybe<T>.workOnMainThread(
  onNext: (T) -> Unit,
  onError: (Throwable) -> Unit
): Disposable {
  return observeOn(AndroidSchedulers.mainThread())
    .subscribe({ onNext(it) }, { onError(it) })
}

fun <T : Any> Observable<T>.workOnMainThread(
  onNext: (T) -> Unit,
  onError: (Throwable) -> Unit
): Disposable {
  return observeOn(AndroidSchedulers.mainThread())
    .subscribe({ onNext(it) }, { onError(it) })
}
