/*
 * Logs any error raised by Container listeners, using the repository's log tag.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog

internal object ContainerErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        ASAPPLog.e(ChatRepository.TAG, "Error with Container listeners", error)
    }
}
