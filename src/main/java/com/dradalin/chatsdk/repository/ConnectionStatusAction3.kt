/*
 * No-op completion action; its run method contains no code.
 */
package com.dradalin.chatsdk.repository

import io.reactivex.functions.Action

internal object ConnectionStatusAction3 : Action {
    override fun run() {}
}
