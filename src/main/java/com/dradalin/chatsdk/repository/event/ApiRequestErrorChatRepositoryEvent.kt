/*
 * Carries an optional API error and an inline-form flag, which default to null and false.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.actions.ASAPPAPIActionResponseError

internal class ApiRequestErrorChatRepositoryEvent(
    val apiError: ASAPPAPIActionResponseError? = null,
    val isInsideInlineForm: Boolean = false
) : ChatRepositoryBaseEvent()
