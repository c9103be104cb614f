/*
 * Wraps a completed ASAPPAction as a ChatRepositoryBaseEvent.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.actions.ASAPPAction

internal class ActionCompletedChatRepositoryEvent(
    val action: ASAPPAction
) : ChatRepositoryBaseEvent()
