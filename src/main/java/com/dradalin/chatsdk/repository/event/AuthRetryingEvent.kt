package com.dradalin.chatsdk.repository.event

/**
 * The connection keeps failing and is being retried.
 */
internal object AuthRetryingEvent : ChatRepositoryBaseEvent()
