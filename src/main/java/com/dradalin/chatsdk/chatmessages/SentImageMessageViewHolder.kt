/*
 * Shows an image message row by reusing ImageMessageViewHolder with the plain image message
 * layout.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup

import com.dradalin.chatsdk.R

internal class SentImageMessageViewHolder(adapter: ASAPPChatMessagesAdapter, container: ViewGroup) :
    ImageMessageViewHolder(
        adapter,
        container,
        R.layout.asapp_list_item_chat_message_image
    )
