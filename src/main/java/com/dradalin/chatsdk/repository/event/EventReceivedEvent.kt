/*
 * Wraps a received ASAPPEvent as a ChatRepositoryBaseEvent, unlike the event-log variant.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.events.ASAPPEvent

internal class EventReceivedEvent(val event: ASAPPEvent) : ChatRepositoryBaseEvent()
