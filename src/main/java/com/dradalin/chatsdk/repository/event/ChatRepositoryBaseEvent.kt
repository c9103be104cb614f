package com.dradalin.chatsdk.repository.event

/**
 * Base of the events ChatRepository emits on its eventSubject.
 */
internal abstract class ChatRepositoryBaseEvent
