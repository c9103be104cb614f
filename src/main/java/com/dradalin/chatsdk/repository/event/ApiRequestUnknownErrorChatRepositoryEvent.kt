package com.dradalin.chatsdk.repository.event

/**
 * An API action answered with a response type the SDK does not know.
 */
internal object ApiRequestUnknownErrorChatRepositoryEvent : ChatRepositoryBaseEvent()
