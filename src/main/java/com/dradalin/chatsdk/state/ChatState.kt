/*
 * Immutable chat-screen state where every constructor field defaults to false, null or empty.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

data class ChatState(
    val hasEnteredChat: Boolean = false,
    val lastReply: ASAPPChatMessage? = null,
    val isLiveChat: Boolean = false,
    val userQuery: String = "",
    val canDisplayUploadIcon: Boolean = false,
    val canDisplayInlineForm: Boolean = false
) {
    /**
     * This is computed on each read rather than stored, so it always equals hasEnteredChat and
     * copy() cannot set it separately.
     */
    val canDisplayNetworkError: Boolean
        get() = hasEnteredChat
}
