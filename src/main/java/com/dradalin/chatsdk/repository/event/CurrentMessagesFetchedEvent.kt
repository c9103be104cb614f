/*
 * Event with an optional live-chat flag, which is null when the caller passes none.
 */
package com.dradalin.chatsdk.repository.event

internal class CurrentMessagesFetchedEvent(val isLiveChat: Boolean? = null) :
    ChatRepositoryBaseEvent()
