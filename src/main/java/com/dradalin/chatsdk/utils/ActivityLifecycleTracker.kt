/*
 * Tracks the SDK's own activities from lifecycle callbacks for every activity, ignoring any that
 * are not BaseASAPPActivity. Start and stop calls drive a visible or not-visible state, and each
 * change of that state is pushed to appVisibilityStateSubject, so subscribers learn when the SDK's
 * screens enter or leave the foreground. Create and destroy calls count all SDK activities and,
 * separately, chat activities, which back doesASAPPActivityExist and hasManyChatActivities. The
 * counts only stay correct if this instance receives callbacks from before the first SDK activity
 * is created.
 */
package com.dradalin.chatsdk.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.activities.ASAPPChatActivity
import com.dradalin.chatsdk.activities.BaseASAPPActivity
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class ActivityLifecycleTracker @Inject constructor(
    val application: Application
) : Application.ActivityLifecycleCallbacks {

    enum class VisibilityState {
        VISIBLE,
        NOT_VISIBLE
    }

    companion object {
        private val TAG: String = ActivityLifecycleTracker::class.java.simpleName
    }

    private var baseActivityCreatedCounter = 0
    private var baseActivityStartedCounter = 0
    private var chatActivityCreatedCounter = 0
    private var currentState = VisibilityState.NOT_VISIBLE

    /**
     * A PublishSubject delivers only states emitted after subscribing, so a new subscriber gets no
     * current value and should read isVisible for that.
     */
    val appVisibilityStateSubject = PublishSubject.create<VisibilityState>()

    val doesASAPPActivityExist: Boolean
        get() {
            return baseActivityCreatedCounter > 0
        }

    val isVisible: Boolean
        get() {
            return currentState == VisibilityState.VISIBLE
        }

    /**
     * True only while two or more chat activities exist at once.
     */
    val hasManyChatActivities: Boolean
        get() = chatActivityCreatedCounter > 1

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity !is BaseASAPPActivity) {
            return
        }
        ASAPPLog.d(TAG, "$activity.onActivityCreated")
        baseActivityCreatedCounter++
        if (activity is ASAPPChatActivity) {
            chatActivityCreatedCounter++
        }
    }

    override fun onActivityStarted(activity: Activity) {
        if (activity !is BaseASAPPActivity) {
            return
        }
        ASAPPLog.d(TAG, "$activity.onActivityStarted")
        baseActivityStartedCounter++

        if (currentState == VisibilityState.NOT_VISIBLE) {
            currentState = VisibilityState.VISIBLE
            notifyListenersOfCurrentState()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !is BaseASAPPActivity) {
            return
        }
        ASAPPLog.d(TAG, "$activity.onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity) {
        if (activity !is BaseASAPPActivity) {
            return
        }
        ASAPPLog.d(TAG, "$activity.onActivityPaused")
    }

    override fun onActivityStopped(activity: Activity) {
        if (activity !is BaseASAPPActivity) {
            return
        }
        ASAPPLog.d(TAG, "$activity.onActivityStopped")

        // Because the decrement comes first, the state flips only when the last started SDK
        // activity stops.
        if (--baseActivityStartedCounter == 0) {
            currentState = VisibilityState.NOT_VISIBLE
            notifyListenersOfCurrentState()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity !is BaseASAPPActivity) {
            return
        }
        ASAPPLog.d(TAG, "$activity.onActivityDestroyed")
        baseActivityCreatedCounter--
        if (activity is ASAPPChatActivity) {
            chatActivityCreatedCounter--
        }
    }

    private fun notifyListenersOfCurrentState() {
        appVisibilityStateSubject.onNext(currentState)
    }
}
