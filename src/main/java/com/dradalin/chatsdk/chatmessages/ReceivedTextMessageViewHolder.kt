/*
 * Row for received text replies, inflating the reply text layout and inheriting all binding.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup

import com.dradalin.chatsdk.R

internal class ReceivedTextMessageViewHolder constructor(
    adapter: ASAPPChatMessagesAdapter,
    container: ViewGroup
) : TextMessageViewHolder(adapter, container, R.layout.asapp_list_item_chat_message_reply)
