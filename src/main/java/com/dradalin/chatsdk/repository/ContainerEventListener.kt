/*
 * Forwards chat repository events to the matching reaction on a Container. Because the class is a
 * function of one event, an instance can be passed straight in as an event callback for that
 * container.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.repository.event.ActionCompletedChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.PerformActionChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.PerformActionRequiredInputsMissingChatRepositoryEvent
import com.dradalin.chatsdk.views.Container

internal class ContainerEventListener(private val container: Container) : (ChatRepositoryBaseEvent) -> Unit {
    override fun invoke(event: ChatRepositoryBaseEvent) {
        // Branches are tried in order and only the first match runs. With no else branch, any
        // other event type is ignored.
        when (event) {
            is ActionCompletedChatRepositoryEvent -> container.reactToActionCompleted(event.action)
            is ApiRequestErrorChatRepositoryEvent -> container.reactToApiError(event)
            is PerformActionRequiredInputsMissingChatRepositoryEvent -> container.reactToMissingInput()
            is PerformActionChatRepositoryEvent -> container.reactToActionPerformed()
        }
    }
}
