package com.dradalin.chatsdk.repository.event

/**
 * The server refused a message as too large ("message_too_large").
 */
internal object MessageTooLargeToSendError : ChatRepositoryBaseEvent()
