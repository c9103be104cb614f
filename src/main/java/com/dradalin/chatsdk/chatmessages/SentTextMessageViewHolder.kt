/*
 * Shows a text message row by reusing TextMessageViewHolder with the plain chat message layout.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup

import com.dradalin.chatsdk.R

internal class SentTextMessageViewHolder(adapter: ASAPPChatMessagesAdapter, container: ViewGroup) :
    TextMessageViewHolder(adapter, container, R.layout.asapp_list_item_chat_message)
