package com.dradalin.chatsdk.views

import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent

/**
 * Told when an API action answered with an error; the event may name the invalid inputs.
 */
internal interface ApiErrorListener {
    fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent)
}
