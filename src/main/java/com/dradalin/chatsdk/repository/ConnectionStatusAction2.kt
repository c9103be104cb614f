/*
 * Empty completion action; running it has no effect at all.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Action

internal object ConnectionStatusAction2 : Action {
    override fun run() {}
}
