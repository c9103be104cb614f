/*
 * Logs a warning with the throwable when fetching newer events fails, with no further signaling.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog

import io.reactivex.functions.Consumer

internal object FetchNewerEventsErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ASAPPLog.w(ChatRepository.TAG, "Error fetching newer events", throwable)
    }
}
