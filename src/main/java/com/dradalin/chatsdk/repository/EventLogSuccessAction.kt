/*
 * Completion action that only writes a debug log saying context refreshed successfully.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.ASAPPLog

import io.reactivex.functions.Action

internal object EventLogSuccessAction : Action {
    override fun run() = ASAPPLog.d(ChatRepository.TAG, "Context refreshed successfully")
}
