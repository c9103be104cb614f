/*
 * Gives any view that holds component views a default list of children and forwards each
 * repository reaction to them. Each reaction goes to the children in the order they were added,
 * and children that do not implement the matching listener are skipped.
 */
package com.dradalin.chatsdk.views

import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent

internal interface Container : ComponentViewInterface,
    ActionCompletedListener, ActionPerformedListener, ApiErrorListener, MissingInputListener {

    val childrenComponentViews: MutableList<ComponentViewInterface>

    /**
     * add does not check for duplicates, so a child added twice receives each event twice.
     */
    fun add(componentViewInterface: ComponentViewInterface) {
        childrenComponentViews.add(componentViewInterface)
    }

    override fun reactToActionCompleted(eventAction: ASAPPAction) {
        childrenComponentViews.forEach { child ->
            if (child is ActionCompletedListener) child.reactToActionCompleted(eventAction)
        }
    }

    override fun reactToActionPerformed() {
        childrenComponentViews.forEach { child ->
            if (child is ActionPerformedListener) child.reactToActionPerformed()
        }
    }

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        childrenComponentViews.forEach { child ->
            if (child is ApiErrorListener) child.reactToApiError(event = event)
        }
    }

    override fun reactToMissingInput() {
        childrenComponentViews.forEach { child ->
            if (child is MissingInputListener) child.reactToMissingInput()
        }
    }
}
