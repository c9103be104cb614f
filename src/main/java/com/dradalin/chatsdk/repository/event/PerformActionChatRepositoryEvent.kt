/*
 * Carries an action to run, where the component defaults to null and the inline-form flag to
 * false.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.components.Component

internal class PerformActionChatRepositoryEvent(
    val action: ASAPPAction,
    val component: Component? = null,
    val isInsideInlineForm: Boolean = false
) : ChatRepositoryBaseEvent()
