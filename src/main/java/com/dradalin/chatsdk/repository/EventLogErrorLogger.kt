/*
 * Logs a warning with the throwable when refreshing context fails; nothing else happens.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog

import io.reactivex.functions.Consumer

internal object EventLogErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ASAPPLog.w(ChatRepository.TAG, "Error refreshing context", throwable)
    }
}
