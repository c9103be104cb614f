/*
 * Adapter item wrapping one chat message for a regular message row.
 */
package com.dradalin.chatsdk.chatmessages

class MessageAdapterItem(val chatMessage: ASAPPChatMessage) : ChatAdapterItem()
