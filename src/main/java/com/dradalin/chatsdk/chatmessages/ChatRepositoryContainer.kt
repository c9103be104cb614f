package com.dradalin.chatsdk.chatmessages

import com.dradalin.chatsdk.repository.ChatRepository

/**
 * Interface defining arbitrary containers that need to listen to events from a ChatRepository, and/or dispose of them
 *
 * The interface also defines one method for listeners to set event containers
 */
internal interface ChatRepositoryContainer {
    /**
     * Override dispose() to remove any active chatRepository event listeners
     */
    fun dispose()

    /**
     * First dispose() of the previous repository if it exists
     * Then set the new repository.
     * Then set event listeners appropriately.
     */
    fun setContainerListenerFor(chatRepository: ChatRepository)
}
