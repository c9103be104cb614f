package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

/**
 * One column of quick-reply buttons for a message. A tap goes to the listener; when the listener
 * answers that the reply waits for the server, every button is locked and the tapped one shows a
 * progress bar until the page is replaced.
 */
@SuppressLint("ViewConstructor")
class ASAPPQuickRepliesPageView(
    context: Context,
    private val message: ASAPPChatMessage,
    private val listener: Listener
) : LinearLayout(context) {

    private var isWaitingForResponse = false

    init {
        orientation = VERTICAL
        val inflater = LayoutInflater.from(context)
        message.quickReplies.forEachIndexed { index, item ->
            val button = inflater.inflate(R.layout.asapp_message_button, this, false)
            // The container draws its own divider above the first button.
            button.findViewById<View>(R.id.divider).visibility = if (index == 0) View.GONE else View.VISIBLE
            button.findViewById<ASAPPTextView>(R.id.actionText).text = item.title
            button.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            button.contentDescription = context.getString(R.string.asapp_accessibility_to_button, item.title)
            button.setOnClickListener { onQuickReplyButtonTapped(it, item) }
            addView(button)
        }
    }

    private fun onQuickReplyButtonTapped(button: View, item: ASAPPButtonItem) {
        // Taps while a reply is on its way are dropped, so one reply is sent once.
        if (isWaitingForResponse) {
            return
        }
        if (listener.onQuickReplyTapped(item, message)) {
            isWaitingForResponse = true
            for (i in 0 until childCount) {
                getChildAt(i).isEnabled = false
            }
            button.findViewById<ASAPPTextView>(R.id.actionText).visibility = View.INVISIBLE
            button.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
    }

    interface Listener {
        /**
         * Returns true when the reply waits for a server response.
         */
        fun onQuickReplyTapped(buttonItem: ASAPPButtonItem, chatMessage: ASAPPChatMessage): Boolean
    }
}
