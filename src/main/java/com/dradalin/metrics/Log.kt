/*
 * Routes log messages to a callback: errors always pass, other messages only in verbose mode.
 */
package com.dradalin.metrics

internal class Log(
    private val isVerbose: Boolean,
    private val logCallback: (String) -> Unit
) {

    fun error(message: String) {
        logCallback(message)
    }

    fun ifVerbose(message: String) {
        if (isVerbose) {
            logCallback(message)
        }
    }
}
