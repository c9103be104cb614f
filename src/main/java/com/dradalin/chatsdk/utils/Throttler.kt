/*
 * Holds each posted runnable until the end of a throttleTime window that opens with the first
 * post. Any runnable still pending is replaced, so a burst of posts runs only the latest one.
 */
package com.dradalin.chatsdk.utils

import android.os.Handler
import com.dradalin.chatsdk.ASAPPLog

internal class Throttler(
    private val throttleTime: Long,
    handler: Handler? = null
) {

    companion object {
        private val TAG: String = Throttler::class.java.simpleName
    }

    private val handler = handler ?: Handler()
    private var startTime: Long = 0

    fun post(runnable: Runnable) {
        if (System.currentTimeMillis() - startTime <= throttleTime) {
            ASAPPLog.d(TAG, "Pending request throttled. Replacing with new request.")
            // Passing null removes every callback and message on this handler, not only those
            // posted here.
            handler.removeCallbacksAndMessages(null)
        }

        if (startTime == 0L) {
            ASAPPLog.d(TAG, "Setting start time to current time.")
            startTime = System.currentTimeMillis()
        }

        // With throttleTime 500, posts at 0 and 200 ms are delayed by 500 and 300 ms, so both land
        // at 500; by then the first has already been removed.
        handler.postDelayed({
            ASAPPLog.d(TAG, "Executing request and resetting start time.")
            handler.post(runnable)
            startTime = 0
        }, throttleTime - (System.currentTimeMillis() - startTime))
    }
}
