/*
 * Prefixes Android log messages with an ASAPP level tag; debug and warning output appears only
 * while isVerbose is true, whereas errors are always logged.
 */
package com.dradalin.chatsdk

import android.util.Log

object ASAPPLog {
    var isVerbose = false

    fun d(tag: String, message: String) {
        if (isVerbose)
            Log.d(tag, "ASAPP DEBUG: $message")
    }

    fun w(tag: String, message: String, throwable: Throwable? = null) {
        if (isVerbose)
            Log.w(tag, "ASAPP WARNING: $message", throwable)
    }

    fun e(tag: String, message: String, throwable: Throwable?= null) {
        Log.e(tag, "ASAPP ERROR: $message", throwable)
    }
}
