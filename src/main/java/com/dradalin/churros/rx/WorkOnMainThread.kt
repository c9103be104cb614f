package com.dradalin.churros.rx

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

/**
 * The same as [Observable.workOnMainThread], with the Observable passed as the first argument. It
 * lives in its own file because both forms have the same JVM signature.
 */
fun <T : Any> workOnMainThread(
  observable: Observable<T>,
  onNext: (T) -> Unit,
  onError: (Throwable) -> Unit
): Disposable = observable.workOnMainThread(onNext, onError)
