/*
 * An Action that wraps one non-null received chat message.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

internal data class MessageReceived(val message: ASAPPChatMessage) : Action()
