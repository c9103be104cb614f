package com.dradalin.chatsdk.chatmessages

/**
 * The typing indicator row. There is at most one, and ChatAdapterList keeps it last.
 */
object TypingIndicatorAdapterItem : ChatAdapterItem()
