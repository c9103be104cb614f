/*
 * Logs a warning, with the throwable, that the enter chat or settings request failed; nothing more
 * happens.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog

import io.reactivex.functions.Consumer

internal object ConnectionStatusErrorLogger : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        ASAPPLog.w(ChatRepository.TAG, "(makeEnterChatRequest) enter chat or get settings failed, Failure: : ", throwable)
    }
}
