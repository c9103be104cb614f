/*
 * An Action that carries a batch of events and a nullable live-chat flag.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.events.ASAPPEvent

internal data class EventListLoaded(val events: List<ASAPPEvent>, val isLiveChat: Boolean?) : Action()
