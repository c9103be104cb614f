package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.actions.ASAPPActionFinish

/**
 * Asks the SDK screens to finish; finishAction may carry the action to perform next.
 */
internal class FinishActionChatRepositoryEvent(
    val finishAction: ASAPPActionFinish?
) : ChatRepositoryBaseEvent()
