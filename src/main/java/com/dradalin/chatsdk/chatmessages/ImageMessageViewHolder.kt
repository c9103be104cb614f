/*
 * Abstract message view holder that renders a message's image. On bind it runs the parent bind
 * first, then loads the image through Picasso with a corner shape picked from whether the message
 * is a reply and where it sits in a run of adjacent messages, as the adapter reports it. Taps on a
 * message that has an image URI go to the adapter's image callback when one is set; otherwise the
 * parent click handling runs.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.View
import android.view.ViewGroup

import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.lib.picasso.ASAPPMessageTransformation
import com.dradalin.chatsdk.views.ASAPPChatMessageImageView
import com.squareup.picasso.Picasso

/**
 *  Base class to add image view to MessageViewHolder
 */
@Suppress("UNUSED")
internal abstract class ImageMessageViewHolder protected constructor(
    adapter: ASAPPChatMessagesAdapter,
    container: ViewGroup,
    layoutResId: Int
) : MessageViewHolder(adapter, container, layoutResId) {

    private val imageView: ASAPPChatMessageImageView = itemView.findViewById(R.id.imageView)

    /**
     * Whenever the parent asks for the background view, it gets the image view.
     */
    override val backgroundView: View
        get() = imageView

    override fun bindData(item: ChatAdapterItem, position: Int) {
        super.bindData(item, position)

        val chatMessage = (item as MessageAdapterItem).chatMessage
        imageView.loadImageFrom(Picasso.get(), chatMessage.image, getCornerType(chatMessage, position))
        setContainerImportantForAccessibility(true)
    }

    override fun onItemClick(message: ASAPPChatMessage) {
        val uri = message.image?.uri
        if (uri != null) {
            // The return inside the let stops the parent click handler from also running once the
            // image callback has handled the tap.
            adapter.messageImageTappedCallback?.let {
                it(uri)
                return
            }
        }

        super.onItemClick(message)
    }

    private fun getCornerType(chatMessage: ASAPPChatMessage, position: Int) : ASAPPMessageTransformation.CornerType {
        // A null series position falls back to DEFAULT, which gets the same corners as FIRST; for
        // example, a reply with no series position yields REPLY_FIRST.
        val seriesPosition = adapter.getItemSeriesPosition(position) ?: ASAPPChatMessagesAdapter.ItemPosition.DEFAULT
        return if (chatMessage.isReply) {
            when (seriesPosition) {
                ASAPPChatMessagesAdapter.ItemPosition.FIRST,
                ASAPPChatMessagesAdapter.ItemPosition.DEFAULT -> ASAPPMessageTransformation.CornerType.REPLY_FIRST
                ASAPPChatMessagesAdapter.ItemPosition.MIDDLE -> ASAPPMessageTransformation.CornerType.REPLY_MIDDLE
                ASAPPChatMessagesAdapter.ItemPosition.LAST -> ASAPPMessageTransformation.CornerType.REPLY_LAST
            }
        } else {
            when (seriesPosition) {
                ASAPPChatMessagesAdapter.ItemPosition.FIRST,
                ASAPPChatMessagesAdapter.ItemPosition.DEFAULT -> ASAPPMessageTransformation.CornerType.SEND_FIRST
                ASAPPChatMessagesAdapter.ItemPosition.MIDDLE -> ASAPPMessageTransformation.CornerType.SEND_MIDDLE
                ASAPPChatMessagesAdapter.ItemPosition.LAST -> ASAPPMessageTransformation.CornerType.SEND_LAST
            }
        }
    }
}
