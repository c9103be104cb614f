/*
 * Completion action that does nothing when run, adding no completion behavior.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Action

internal object ConnectionStatusAction : Action {
    override fun run() {}
}
