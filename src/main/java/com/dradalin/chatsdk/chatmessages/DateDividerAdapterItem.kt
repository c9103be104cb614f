/*
 * Adapter item pairing a chat message with the preformatted date label shown in a divider row.
 */
package com.dradalin.chatsdk.chatmessages

class DateDividerAdapterItem(
    val chatMessage: ASAPPChatMessage,
    val displayDateString: String
) : ChatAdapterItem()
