/*
 * Defines the timed events the SDK reports through MetricsManager.Event. Each constant keeps one
 * base type string and derives its start, end, failure and duration metric names from it by
 * suffix.
 */
package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

internal enum class Event(
    private val type: String,
    override val priority: Float
) : MetricsManager.Event {
    AUTH_SUCCESS("auth.session.success", Priority.CRITICAL),
    CHAT_CONNECT("chat.connect.success", Priority.IMPORTANT),
    CHAT_READY("chat.open.interaction.ready", Priority.IMPORTANT),
    ENTER_CHAT("enterchat.request", Priority.IMPORTANT),
    SEND_TEXT("conversation.sendtext.live.request", Priority.NICE_TO_HAVE),
    WEBSOCKET_CONNECTION("websocket.overall.success", Priority.IMPORTANT),
    WEBSOCKET_URL("websocket.url.request", Priority.IMPORTANT);

    /**
     * The getter rebuilds the name on each read; for example, CHAT_CONNECT yields
     * "chat.connect.success.duration", and its end name is "chat.connect.success.success".
     */
    override val durationName: String get() {
        return "$type.duration"
    }

    override val startName: String get() {
        return "$type.start"
    }

    override val endName: String get() {
        return "$type.success"
    }

    override val cancelName: String get() {
        return "$type.failure"
    }
}
