package com.dradalin.chatsdk.repository.event

/**
 * The socket reported an expired token.
 */
internal object EventLogTokenExpiredError : EventLogBaseEvent()
