/*
 * Lists every UI count event the chat SDK reports. Each constant pairs a dotted metric name with a
 * level from Priority and implements MetricsManager.UiCountEvent, so a constant can be handed
 * straight to the metrics manager.
 */
package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

/**
 * Both constructor values override the interface properties, so each constant supplies its own
 * name and priority and needs no further code.
 */
internal enum class Count(
    override val countName: String,
    override val priority: Float
) : MetricsManager.UiCountEvent {

    /**
     * The priorities here run from NICE_TO_HAVE up to IMPORTANT; no count uses CRITICAL.
     */
    BLINKY("conversation.pending.message.indicator", Priority.NICE_TO_HAVE),
    BLINKY_RETRY("conversation.pending.message.retry.select", Priority.NICE_TO_HAVE),
    CALLBACK_DEEP_LINK("chat.callback.deeplink", Priority.USEFUL),
    CALLBACK_WEB_LINK("chat.callback.weblink", Priority.USEFUL),
    CALLBACK_USER_LOGIN("chat.callback.userlogin", Priority.USEFUL),
    CALLBACK_CHAT_EVENT("chat.callback.chatevent", Priority.USEFUL),
    CHAT_CLEAR_SESSION("chat.clear.session", Priority.USEFUL),
    CHAT_SET_USER("chat.set.user", Priority.SOMEWHAT_IMPORTANT),
    CHAT_SET_CONFIG("chat.set.config", Priority.SOMEWHAT_IMPORTANT),
    CHAT_OPEN("chat.open", Priority.IMPORTANT),
    DEPRECATED_NOTIFICATION__METHOD(
        "deprecated.getConversationStatusFromNotification",
        Priority.NICE_TO_HAVE
    ),
    FORM_OPEN("form.fullscreen.open", Priority.USEFUL),
    UNREAD_INDICATOR_SELECT("conversation.unreadindicator.select", Priority.NICE_TO_HAVE);
}
