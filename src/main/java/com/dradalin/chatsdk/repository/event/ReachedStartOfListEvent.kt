package com.dradalin.chatsdk.repository.event

/**
 * No older messages exist: the first event of the conversation is already loaded.
 */
internal object ReachedStartOfListEvent : ChatRepositoryBaseEvent()
