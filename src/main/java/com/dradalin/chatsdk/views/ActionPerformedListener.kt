package com.dradalin.chatsdk.views

/**
 * Told when an action is about to be performed, before its outcome is known.
 */
internal interface ActionPerformedListener {
    fun reactToActionPerformed()
}
