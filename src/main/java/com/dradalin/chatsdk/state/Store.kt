/*
 * Queues dispatched actions through a serialized PublishSubject, reduces each one on the Android
 * main thread against the last state it saw, and pushes a state to the subscriber only when it
 * differs. subscribe must run before dispatch, because a PublishSubject does not replay earlier
 * actions. unsubscribe disposes the stream.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.ASAPPLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Store @Inject constructor() {

    companion object {
        private const val TAG = "Store"
    }

    private var disposable: Disposable? = null
    private var oldState = UIState.default

    private val subject: Subject<Action> = PublishSubject.create<Action>()
            .toSerialized()

    fun dispatch(action: Action) {
        ASAPPLog.d(TAG, "enqueue $action")
        subject.onNext(action)
    }

    internal fun subscribe(storeSubscriber: StoreSubscriber, state: UIState) {
        ASAPPLog.d(TAG, "subscribe $storeSubscriber")
        oldState = state

        disposable = subject
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    ASAPPLog.d(TAG, "actual  $it")
                    // oldState is read and written only inside this main-thread map, so each
                    // reduction builds on the previous result.
                    val newState = reduceUIState(it, oldState)
                    if (newState != oldState) {
                        storeSubscriber.newState(newState)
                        oldState = newState
                    }
                }
                .subscribe({}, { error ->
                    ASAPPLog.e(TAG, "Couldn't dispatch action. $error")
                    error.printStackTrace()
                })
    }

    fun unsubscribe() {
        ASAPPLog.d(TAG, "unsubscribe")
        disposable?.dispose()
    }
}
