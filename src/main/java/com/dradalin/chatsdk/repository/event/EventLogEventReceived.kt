/*
 * Data class wrapping an ASAPPEvent that extends EventLogBaseEvent, not ChatRepositoryBaseEvent,
 * and compares by value.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.events.ASAPPEvent

internal data class EventLogEventReceived(val event: ASAPPEvent) : EventLogBaseEvent()
