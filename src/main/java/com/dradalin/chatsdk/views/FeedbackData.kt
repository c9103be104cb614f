/*
 * Lists every banner message, each with a string resource for the title and an optional
 * FeedbackType that picks colors and icon. Each entry also says whether the banner stays until it
 * is replaced or cleared, or clears itself after the view's long delay.
 */
package com.dradalin.chatsdk.views

import androidx.annotation.StringRes
import com.dradalin.chatsdk.R

enum class FeedbackData(
    @StringRes val title: Int,
    val type: FeedbackType? = null,
    val isIndefinite: Boolean = false
) {
    FAILED_ACTION_CONNECTED(R.string.asapp_connection_status_connected_action_fail, FeedbackType.ERROR, false),
    /**
     * Indefinite entries, such as this one and CHECK_CONNECTION, keep showing until setFeedback or
     * clearFeedback runs again.
     */
    FAILED_ACTION_CONNECTING(R.string.asapp_connection_status_connecting_action_fail, FeedbackType.WARNING, true),
    FAILED_ACTION_DISCONNECTED(R.string.asapp_connection_status_disconnected_action_fail, FeedbackType.ERROR, true),

    BAD_FLOW(R.string.asapp_flow_expired_error, FeedbackType.ERROR, false),
    BAD_IMAGE(R.string.chat_input_attach_image_failure_message, FeedbackType.ERROR, false),
    BAD_FILE(R.string.chat_input_attach_file_failure_message, FeedbackType.ERROR, false),
    CHECK_CONNECTION(R.string.asapp_chat_connection_status_disconnected, FeedbackType.ERROR, true),
    CONNECTING(R.string.asapp_chat_connection_status_connecting, FeedbackType.WARNING, true),
    CONNECTED(R.string.asapp_chat_connection_status_connected, FeedbackType.SUCCESS, false),
    TOO_LONG(R.string.asapp_chat_input_message_too_long, FeedbackType.ERROR, false)
}
