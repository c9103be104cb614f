/*
 * Maps integer event codes to event kinds and groups some of them as starting or ending a live
 * chat.
 */
package com.dradalin.chatsdk.events

enum class EventType(val intValue: Int) {
    NONE(0),
    TEXT(1),
    NEW_REP(3),
    CONVERSATION_END(4),
    PICTURE(5),
    SRS(22),
    SWITCH_TO_CHAT(28),
    SWITCH_TO_SRS(31);

    val isStartOfLiveChat: Boolean
        get() = when (this) {
            SWITCH_TO_CHAT, NEW_REP -> true
            else -> false
        }

    val isEndOfLiveChat: Boolean
        get() = when (this) {
            CONVERSATION_END, SWITCH_TO_SRS -> true
            else -> false
        }

    companion object {
        /**
         * Searches all constants in order, so an unlisted code such as 2 maps to NONE, the same
         * result as code 0.
         */
        fun getEventType(intValue: Int): EventType {
            return values()
                .find { it.intValue == intValue } ?: NONE
        }
    }
}
