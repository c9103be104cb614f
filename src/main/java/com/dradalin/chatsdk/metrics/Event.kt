package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

/**
 * Four metric names come from one type. For example, "chat.connect.success" yields ".duration",
 * ".start", ".success" and ".failure" suffixed names.
 */
internal enum class Event(
    private val type: String,
    private val priority: Float
) : MetricsManager.Event {
    AUTH_SUCCESS("auth.session.success", Priority.CRITICAL),
    CHAT_CONNECT("chat.connect.success", Priority.IMPORTANT),
    CHAT_READY("chat.open.interaction.ready", Priority.IMPORTANT),
    ENTER_CHAT("enterchat.request", Priority.IMPORTANT),
    SEND_TEXT("conversation.sendtext.live.request", Priority.NICE_TO_HAVE),
    WEBSOCKET_CONNECTION("websocket.overall.success", Priority.IMPORTANT),
    WEBSOCKET_URL("websocket.url.request", Priority.IMPORTANT);

    override fun getPriority(): Float {
        return priority
    }

    override fun getDurationName(): String {
        return "$type.duration"
    }

    override fun getStartName(): String {
        return "$type.start"
    }

    /**
     * The end suffix is added even when the type already ends in "success": CHAT_CONNECT ends as
     * "chat.connect.success.success".
     */
    override fun getEndName(): String {
        return "$type.success"
    }

    override fun getCancelName(): String {
        return "$type.failure"
    }
}
