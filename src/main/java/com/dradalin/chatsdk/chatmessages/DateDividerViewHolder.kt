/*
 * View holder that inflates the section-header layout and shows a date divider's preformatted
 * string in its text view on each bind.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup
import android.widget.TextView

import com.dradalin.chatsdk.R

class DateDividerViewHolder(container: ViewGroup) : ChatAdapterViewHolder(container, R.layout.asapp_list_item_chat_section_header) {
    private val dateTextView: TextView = itemView.findViewById(R.id.textView)

    override fun bindData(item: ChatAdapterItem, position: Int) {
        // Binding any item other than a DateDividerAdapterItem here throws ClassCastException.
        dateTextView.text = (item as DateDividerAdapterItem).displayDateString
    }
}
