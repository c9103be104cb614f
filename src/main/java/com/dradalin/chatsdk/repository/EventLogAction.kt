/*
 * Completion action with an empty body; running it does nothing.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Action

internal object EventLogAction : Action {
    override fun run() {}
}
