/*
 * Parsed response whose EventList and IsLiveChat fields are both nullable, so callers must handle
 * either being absent.
 */
package com.dradalin.chatsdk.api.model

import com.dradalin.chatsdk.events.ASAPPEvent
import com.google.gson.annotations.SerializedName

class EventsResponse(
    @SerializedName("EventList")
    val eventList: List<ASAPPEvent>?,
    @SerializedName("IsLiveChat")
    val isLiveChat: Boolean?
)
