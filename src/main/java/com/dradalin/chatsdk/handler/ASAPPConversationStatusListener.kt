package com.dradalin.chatsdk.handler

import com.dradalin.chatsdk.api.model.ASAPPConversationStatus

/**
 * Receives the result of ASAPP.getConversationStatus, on the main thread.
 */
interface ASAPPConversationStatusListener {
    fun onConversationStatusReceived(conversationStatus: ASAPPConversationStatus)

    fun onConversationStatusError()
}
