/*
 * Holder for the typing-indicator row: it inflates a fixed layout, and binding leaves the row
 * unchanged for any item.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup

import com.dradalin.chatsdk.R

internal class TypingIndicatorViewHolder(container: ViewGroup) :
    ChatAdapterViewHolder(container, R.layout.asapp_list_item_chat_typing_indicator) {

    override fun bindData(item: ChatAdapterItem, position: Int) {
    }
}
