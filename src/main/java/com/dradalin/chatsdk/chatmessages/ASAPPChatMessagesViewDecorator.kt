/*
 * Adds vertical space above each message row according to where the row sits in a series of
 * messages. Rows inside a series get the small spacing, and rows that start a series or stand
 * alone get the full spacing.
 */
package com.dradalin.chatsdk.chatmessages

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dradalin.chatsdk.R
import kotlin.math.roundToInt

internal class ASAPPChatMessagesViewDecorator(private val mAdapter: ASAPPChatMessagesAdapter) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildAdapterPosition(view)
        // Position 0, NO_POSITION (-1) for a detached view, and rows directly after a date divider
        // get no top gap.
        val offset: Float = if (itemPosition <= 0 || mAdapter.isItemPrecededByDateDivider(itemPosition)) {
            0f
        } else {
            val resources = parent.context.resources
            when (mAdapter.getItemSeriesPosition(itemPosition)) {
                ASAPPChatMessagesAdapter.ItemPosition.FIRST, ASAPPChatMessagesAdapter.ItemPosition.DEFAULT -> resources.getDimension(R.dimen.asapp_chat_message_spacing)
                ASAPPChatMessagesAdapter.ItemPosition.LAST, ASAPPChatMessagesAdapter.ItemPosition.MIDDLE -> resources.getDimension(R.dimen.asapp_chat_message_spacing_small)
                // An unknown series position adds no space.
                null -> 0f
            }
        }
        // Only the top edge is set, so each gap belongs to the row below it.
        outRect.left = 0
        outRect.top = offset.roundToInt()
        outRect.right = 0
        outRect.bottom = 0
    }
}
