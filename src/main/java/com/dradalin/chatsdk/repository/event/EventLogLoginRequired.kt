package com.dradalin.chatsdk.repository.event

/**
 * The socket reported invalid auth.
 */
internal object EventLogLoginRequired : EventLogBaseEvent()
