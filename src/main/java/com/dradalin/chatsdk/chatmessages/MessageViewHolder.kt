/*
 * Base holder that binds one chat message row: it stores the item on the row, builds the spoken
 * description, attaches a tap handler, fills a hidden date line and picks a bubble drawable.
 * Binding runs in a fixed order, tag first, because the description reads the item back from the
 * tag. The bubble depends on the message's kind and on where the adapter places the row within its
 * series. Subclasses supply the view that receives the bubble.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.utils.ASAPPDateUtil
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.AccessibilityUtil

import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesAdapter.ItemPosition

internal abstract class MessageViewHolder protected constructor(
    protected val adapter: ASAPPChatMessagesAdapter,
    container: ViewGroup,
    layoutResId: Int
) : ChatAdapterViewHolder(container, layoutResId) {

    protected val container: ViewGroup
    protected val detailView: TextView
    protected val messageHorizontalPadding: Float

    /**
     * When true, getBubbleBackgroundResId skips the with-buttons drawables even if buttons would
     * be shown.
     */
    protected var hasInlineForm: Boolean = false

    protected abstract val backgroundView: View

    init {
        this.container = itemView.findViewById(R.id.container)
        detailView = itemView.findViewById(R.id.detailTextView)

        messageHorizontalPadding = context.resources.getDimension(
            R.dimen.asapp_chat_bubble_blinky_translation
        )

        // The container starts out hidden from accessibility services;
        // setContainerImportantForAccessibility can switch it on.
        setContainerImportantForAccessibility(false)
    }

    override fun bindData(item: ChatAdapterItem, position: Int) {
        // Must come before getContentDescriptionFor, which casts the tag back to
        // MessageAdapterItem to read sender and date.
        itemView.tag = item
        val message = (item as MessageAdapterItem).chatMessage
        itemView.contentDescription = getContentDescriptionFor(message.text)

        // The container takes focus only when no child wants it, and the row itself is not
        // reported to accessibility services.
        container.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        itemView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

        updateMessageClickListener(message)
        updateDetailTextForMessage(message)
        updateBackground(message, position)
    }

    override fun bindDataWithPayload(
        item: ChatAdapterItem,
        position: Int,
        payload: List<MessageAdapterItemUpdate>
    ) {
        // Payload updates rebind the tap handler so its closure holds this item's message.
        super.bindDataWithPayload(item, position, payload)
        val message = (item as MessageAdapterItem).chatMessage
        updateMessageClickListener(message)
    }

    open fun updateDetailTextForMessage(message: ASAPPChatMessage) {
        detailView.text = ASAPPDateUtil.getContextualDateString(context, message.sendDate)
        detailView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        val themeDetailsColor = ASAPPUtil.getColorFromTheme(context, R.attr.asapp_details)
        if (themeDetailsColor != null) {
            detailView.setTextColor(themeDetailsColor)
        }
        // The detail line is filled but left hidden; a tap through onItemClick reveals it.
        detailView.visibility = View.GONE
    }

    protected open fun onItemClick(message: ASAPPChatMessage) {
        val areDetailsVisible = detailView.visibility == View.VISIBLE
        detailView.visibility = if (areDetailsVisible) View.GONE else View.VISIBLE
    }

    protected fun updateBackground(message: ASAPPChatMessage, position: Int) {
        backgroundView.setBackgroundResource(getBubbleBackgroundResId(message, position))
    }

    protected fun updateMessageClickListener(message: ASAPPChatMessage) {
        // With accessibility on, no tap handler is attached here, so taps do not toggle the detail
        // line.
        if (AccessibilityUtil.isAccessibilityEnabled(context)) return
        itemView.setOnClickListener { onItemClick(message) }
    }

    /**
     * Buttons show when the message has them and either some are non-transient or it is the
     * adapter's latest reply message.
     */
    protected fun shouldShowMessageButtons(message: ASAPPChatMessage): Boolean {
        return message.hasMessageButtons && (message.hasNonTransientButtons || isLastReplyMessage(
            message
        ))
    }

    protected fun isLastReplyMessage(message: ASAPPChatMessage): Boolean {
        val lastReplyId = adapter.lastReplyMessageId
        val messageId = message.messageId
        // A null latest-reply id never matches, even if messageId is null too.
        return lastReplyId != null && lastReplyId == messageId
    }

    protected fun getBubbleBackgroundResId(chatMessage: ASAPPChatMessage, position: Int): Int {
        // Positions the adapter cannot place fall back to DEFAULT, which is drawn like FIRST.
        val itemPosition = adapter.getItemSeriesPosition(position)
            ?: ItemPosition.DEFAULT

        // Checks run in priority order: attachment, buttons, reply, own message; e.g. a reply with
        // shown buttons at LAST gets reply_with_buttons_last, but with an inline form it falls to
        // reply_last.
        if (chatMessage.hasSrsAttachment) {
            return when (itemPosition) {
                ItemPosition.FIRST, ItemPosition.DEFAULT -> R.drawable.asapp_bg_chat_bubble_reply_first
                // Attachment bubbles have no distinct last shape; LAST reuses the middle drawable.
                ItemPosition.MIDDLE, ItemPosition.LAST -> R.drawable.asapp_bg_chat_bubble_reply_middle
            }
        } else if (shouldShowMessageButtons(chatMessage) && !hasInlineForm) {
            return when (itemPosition) {
                ItemPosition.FIRST, ItemPosition.DEFAULT -> R.drawable.asapp_bg_chat_bubble_reply_with_buttons_first
                ItemPosition.MIDDLE -> R.drawable.asapp_bg_chat_bubble_reply_with_buttons_middle
                ItemPosition.LAST -> R.drawable.asapp_bg_chat_bubble_reply_with_buttons_last
            }
        } else if (chatMessage.isReply) {
            return when (itemPosition) {
                ItemPosition.FIRST, ItemPosition.DEFAULT -> R.drawable.asapp_bg_chat_bubble_reply_first
                ItemPosition.MIDDLE -> R.drawable.asapp_bg_chat_bubble_reply_middle
                ItemPosition.LAST -> R.drawable.asapp_bg_chat_bubble_reply_last
            }
        } else {
            return when (itemPosition) {
                ItemPosition.FIRST, ItemPosition.DEFAULT -> R.drawable.asapp_bg_chat_bubble_first
                ItemPosition.MIDDLE -> R.drawable.asapp_bg_chat_bubble_middle
                ItemPosition.LAST -> R.drawable.asapp_bg_chat_bubble_last
            }
        }
    }

    protected fun setContainerImportantForAccessibility(focusable: Boolean) {
        container.importantForAccessibility = if (focusable)
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        else
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    protected fun getContentDescriptionFor(message: String?): String {
        val item = itemView.tag as MessageAdapterItem
        val chatMessage = item.chatMessage
        val messageSender = if (chatMessage.isReply)
            R.string.asapp_accessibility_text_message_customer_support
        else
            R.string.asapp_accessibility_text_message_me

        // Null text becomes the uploaded-image phrase for IMAGE messages and an empty string
        // otherwise.
        val messageContentDescription = message ?: when (chatMessage.type) {
            ASAPPChatMessage.Type.IMAGE -> context.getString(R.string.asapp_accessibility_uploaded_image)
            else -> ""
        }

        // Fills the format string with sender label, content and the same contextual date the
        // detail line shows.
        return context.getString(
            R.string.asapp_accessibility_text_message,
            context.getString(messageSender),
            messageContentDescription,
            ASAPPDateUtil.getContextualDateString(context, chatMessage.sendDate)
        )
    }
}
