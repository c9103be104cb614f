/*
 * Maps integer codes to ephemeral event kinds; any unlisted code, including 0, resolves to
 * UNKNOWN.
 */
package com.dradalin.chatsdk.events

enum class EphemeralType(val intValue: Int) {
    UNKNOWN(-1),
    TYPING_STATUS(1),
    CONTINUE_FLOW(8),
    REFRESH_CONTEXT(10),
    PARTNER_EVENT(14);

    companion object {
        fun getEphemeralType(intValue: Int): EphemeralType {
            return values()
                .find { it.intValue == intValue } ?: UNKNOWN
        }
    }
}
