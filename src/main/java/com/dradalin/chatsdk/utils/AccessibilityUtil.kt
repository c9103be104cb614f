/*
 * Wraps Android accessibility calls for the SDK's views. It offers a cached check of whether the
 * system has accessibility turned on, a way to mark a view as an assertive live region and push
 * focus events from it, and spoken announcements that are sent only when the cached check passes.
 * The cache lives in this singleton object, so every caller shares the same answer for up to five
 * seconds.
 */
package com.dradalin.chatsdk.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

internal object AccessibilityUtil {

    private const val MAX_CHECK_INTERVAL = 5000
    private var lastIsAccessibilityEnabledCheckTime: Long = 0
    private var lastIsAccessibilityEnabledResult: Boolean = false

    fun isAccessibilityEnabled(context: Context?): Boolean {
        // accessibility enabled state
        // means that some option(TalkBack or another similar) is enabled in system
        val currentTime = System.currentTimeMillis()
        // The system lookup runs at most once per 5000 ms. For example, calls at 1000 and 4000 ms
        // reuse the first answer, while a call at 6500 ms refreshes it. The first call always
        // refreshes, because the check time starts at 0.
        if (currentTime - lastIsAccessibilityEnabledCheckTime > MAX_CHECK_INTERVAL) {
            val accessibilityManager = context?.getSystemService(Context.ACCESSIBILITY_SERVICE)
                as? AccessibilityManager
            // A null context or a missing manager caches false, and that false also sticks for the
            // interval.
            lastIsAccessibilityEnabledResult = accessibilityManager != null && accessibilityManager.isEnabled
            lastIsAccessibilityEnabledCheckTime = currentTime
        }

        return lastIsAccessibilityEnabledResult
    }

    @JvmOverloads
    fun makeViewAccessible(view: View, contentDescription: CharSequence? = null) {
        if (!contentDescription.isNullOrEmpty()) {
            view.contentDescription = contentDescription
        }

        view.accessibilityLiveRegion = View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE
        view.sendAccessibilityEvent(AccessibilityEvent.TYPES_ALL_MASK)
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    fun requestAnnouncement(container: ViewGroup?, view: View, announcement: String?) {
        if (!isAccessibilityEnabled(container?.context)) {
            return
        }
        if (announcement.isNullOrEmpty()) {
            return
        }

        val event: AccessibilityEvent =
            AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        view.onInitializeAccessibilityEvent(event)
        event.text.add(announcement)
        // The announcement goes in the event text, and the content description filled in by
        // initialization is cleared.
        event.contentDescription = null
        // With a null container the event is never sent, even when a cached true let the call get
        // this far.
        container?.requestSendAccessibilityEvent(view, event)
    }
}
