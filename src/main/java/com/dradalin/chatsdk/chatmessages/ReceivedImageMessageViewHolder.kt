/*
 * Row for received image replies, inflating the reply image layout and inheriting all binding.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup

import com.dradalin.chatsdk.R

internal class ReceivedImageMessageViewHolder(
    adapter: ASAPPChatMessagesAdapter,
    container: ViewGroup
) : ImageMessageViewHolder(adapter, container, R.layout.asapp_list_item_chat_message_image_reply)
