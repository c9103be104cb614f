package com.dradalin.chatsdk.views

import com.dradalin.chatsdk.actions.ASAPPAction

/**
 * Told when the repository reports that an action finished, successfully or not.
 */
internal interface ActionCompletedListener {
    fun reactToActionCompleted(eventAction: ASAPPAction)
}
