/*
 * Reports a failed message send with a reason string that is required and non-null.
 */
package com.dradalin.chatsdk.repository.event

internal class MessageSendFailEvent(
    val reason: String
) : ChatRepositoryBaseEvent()
