/*
 * Turns chat messages into RecyclerView rows: message bubbles, date dividers, an optional typing
 * indicator and an optional inline form, all held in one adapterItems list. New messages go on the
 * end through addMessage, one at a time or batched by addNewerMessages, and older history is added
 * at the front by addOlderMessages. lastAddedMessageId rejects stale ids and decides which bound
 * rows play the entry animation, and lastReplyMessage anchors accessibility focus on the latest
 * group of replies. Changes are reported with targeted notify calls and payload objects so view
 * holders can update only part of a row, while pending messages are found by pendingId to be
 * updated, confirmed or removed.
 */
package com.dradalin.chatsdk.chatmessages

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.ViewGroup
import android.view.animation.AnimationUtils

import androidx.recyclerview.widget.RecyclerView

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.utils.ASAPPDateUtil
import com.dradalin.chatsdk.utils.AccessibilityUtil
import com.dradalin.chatsdk.utils.Debouncer
import com.dradalin.chatsdk.views.ASAPPButtonItem

@SuppressLint("LogNotTimber")
internal class ASAPPChatMessagesAdapter(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val componentViewFactory: ComponentViewFactory,
    private val chatRepository: ChatRepository
) : RecyclerView.Adapter<ChatAdapterViewHolder>() {

    /**
     * Null until a non-pending reply has been added, and again after setMessages.
     */
    val lastReplyMessageId: Int?
        get() = lastReplyMessage?.messageId
    /**
     * Set only by addMessage for non-pending replies, so a pending message never becomes the focus
     * anchor.
     */
    var lastReplyMessage: ASAPPChatMessage? = null
    /**
     * Defaults to a no-op, so view holders can call it before a listener is assigned.
     */
    var messageButtonTappedCallback: (ASAPPButtonItem, ASAPPChatMessage, Boolean) -> Unit = {_, _, _->}
    var messageImageTappedCallback: ((Uri) -> Unit)? = null
    var pendingFailedMessageTappedCallback: (ASAPPChatPendingMessage) -> Unit = {}

    private val adapterItems: ChatAdapterList = ChatAdapterList()
    /**
     * Id of the newest message row. addMessage drops non-pending messages whose id is not above
     * it, and rows bound with a larger id animate in.
     */
    private var lastAddedMessageId: Int = 0
    private val rxDebouncer = Debouncer()
    private val firstMessageAdapterItem: MessageAdapterItem?
        get() = adapterItems.firstOrNull { it is MessageAdapterItem } as? MessageAdapterItem
    /**
     * Skips a trailing typing indicator so that date-divider decisions compare against the last
     * real row.
     */
    private val lastItem: ChatAdapterItem?
        get() = if (adapterItems.lastOrNull() is TypingIndicatorAdapterItem) {
            adapterItems.getOrNull(adapterItems.size - 2)
        } else {
            adapterItems.lastOrNull()
        }
    /**
     * Index where the newest group of replies begins, or lastIndex (-1 when empty) if there is no
     * last reply. Example: replies at indices 3, 5 and 6 have times 1000, 1900 and 2000, and the
     * last reply is at 2000. Walking 6, 5, 3, the differences are 0 and 100, both under 200, so 6
     * and 5 are kept, 1000 stops the walk and the result is 5.
     */
    val lastReplyStartPosition: Int
        get() {
            val lastReplyMessage = this.lastReplyMessage ?: return adapterItems.lastIndex
            // Walk the replies from the newest back while they stay within the grouping threshold
            // of the last reply; the oldest of them starts the group.
            return adapterItems.indices.reversed()
                .filter { (adapterItems[it] as? MessageAdapterItem)?.chatMessage?.isReply == true }
                .takeWhile {
                    val time = (adapterItems[it] as? MessageAdapterItem)?.chatMessage?.sendDate?.time ?: 0L
                    (lastReplyMessage.sendDate.time - time) < MESSAGE_GROUP_TIME_THRESHOLD
                } // time threshold to group replies.
                .lastOrNull() ?: adapterItems.lastIndex
        }
    /**
     * Returns -1 when no inline form row exists.
     */
    private val indexOfInlineForm: Int
        get() = adapterItems.indexOfLast { it is InlineFormAdapterItem }
    /**
     * Null when no message row carries an inline form action.
     */
    private val lastMessageWithInlineButtonPosition: Int?
        get() = adapterItems.indices
            .lastOrNull { (adapterItems[it] as? MessageAdapterItem)?.chatMessage?.hasInlineFormAction == true }

    //region Public
    fun findMessagePosition(messageId: Int): Int? {
        // Returns null when no message row has this id. Otherwise it gives the first matching
        // position.
        val index = adapterItems.indexOfFirst { it is MessageAdapterItem && it.chatMessage.messageId == messageId }
        val actualIndex = if (index < 0 || itemCount <= index) {
            null
        } else {
            index
        }
        actualIndex?.let {
            ASAPPLog.d(TAG, "(findMessagePosition) index=$it message=${(adapterItems[it] as? MessageAdapterItem)?.chatMessage?.text}")
        }
        return actualIndex
    }

    /**
     * Resets the id guard and the reply anchor, so every message in the new list is accepted
     * again.
     */
    fun setMessages(messages: List<ASAPPChatMessage>) {
        adapterItems.clear()
        lastAddedMessageId = 0
        lastReplyMessage = null
        addNewerMessages(messages)
    }

    /**
     * Expects messages oldest first. A divider goes before the first message and before any
     * message more than 12 minutes after the one before it.
     */
    fun addOlderMessages(messages: List<ASAPPChatMessage>): Unit = with(adapterItems) {
        val grouped = messages.mapIndexed { i, current ->
            if (i == 0 || showDateDividerBetweenMessages(current, messages[i - 1])) {
                val dateDivider = DateDividerAdapterItem(current, dateString(current))
                listOf<ChatAdapterItem>(dateDivider, MessageAdapterItem(current))
            } else {
                listOf<ChatAdapterItem>(MessageAdapterItem(current))
            }
        }.flatten()
        // An empty batch leaves the adapter untouched. Otherwise the last element of grouped is
        // always a MessageAdapterItem, which the cast below relies on.
        if (grouped.isEmpty()) return
        // Remove previous date divider if the date dividers match.
        firstMessageAdapterItem?.chatMessage?.let { firstMessage ->
            val lastNewMessage = (grouped.last() as MessageAdapterItem).chatMessage
            // Example: the newest older message is at 10:00 and the current first message is at
            // 10:05. The gap is 5 minutes, so the existing leading divider is removed and the
            // prepended group's own divider covers both.
            val sameDateAsFirst = !showDateDividerBetweenMessages(firstMessage, lastNewMessage)
            if (sameDateAsFirst && (adapterItems.first() is DateDividerAdapterItem)) {
                adapterItems.removeAt(0)
                // The removal is reported before the insertion so that position 0 refers to the
                // same list state in each notification.
                notifyItemRemoved(0)
            }
        }
        adapterItems.addAll(0, grouped)
        notifyItemRangeInserted(0, grouped.size)
    }

    /**
     * Adds each message without per-row notifications, then refreshes the whole list once.
     */
    fun addNewerMessages(messages: List<ASAPPChatMessage>) {
        messages.forEach {
            addMessage(it, shouldNotifyDataSetChanged = false)
        }
        // Raising the guard before the refresh means rows from this batch bind with ids not above
        // it, so they skip the entry animation.
        updateLastAddedMessageId()
        notifyDataSetChanged()
        accessibilityFocusPosition(lastReplyStartPosition)
    }

    fun addMessage(message: ASAPPChatMessage, shouldNotifyDataSetChanged: Boolean = true) {
        // Example: with lastAddedMessageId 40, an incoming message with id 40 or 39 is dropped.
        // addMessage itself does not raise the guard; binding or updateLastAddedMessageId does.
        if (message.messageId <= lastAddedMessageId && message !is ASAPPChatPendingMessage) {
            // Pending messages are always added.
            ASAPPLog.w(TAG, "(addMessage) won't add: id is smaller than last (text=${message.text})")
            return
        }

        var didAddDateDivider = false
        // A divider is added when the list is empty or the gap to the last message exceeds 12
        // minutes. It is not added when the last row is already a divider or an inline form.
        if (showDateDividerBeforeMessage(message)) {
            adapterItems.add(DateDividerAdapterItem(message, dateString(message)))
            didAddDateDivider = true
        }
        val didAddMessage = adapterItems.add(MessageAdapterItem(message))

        if (shouldNotifyDataSetChanged) {
            // Notify added.
            val typingIndicatorAdjustment = if (adapterItems.hasTypingIndicator) 1 else 0
            // Example: 6 rows with the typing indicator last, and a message arrives without a
            // divider. itemCount becomes 7, the adjustment is 1+1=2 and range is 5, the first new
            // row's index. The inserted count is 7-5-1=1.
            val messageBeforeAdjustment = (if (didAddMessage) 1 else 0) + (if (didAddDateDivider) 1 else 0) + typingIndicatorAdjustment
            val range = itemCount - messageBeforeAdjustment
            // Returns without notifying when nothing was added, because range then equals
            // itemCount.
            if (range < 0 || itemCount <= range) {
                return
            }

            // Notify item before is not the last message anymore.
            if (range > 0) {
                // The previous row gets a payload so it can restyle itself as no longer the last
                // message.
                notifyItemChanged(range - 1, ItemMessageNotLastAnymore)
            }
            // Notify first reply to start reply grouping.
            if (message.isReply && range > 0) {
                // Every earlier row is rebound with a payload so reply grouping can be recomputed.
                notifyItemRangeChanged(0, range, NewReplyItem)
            }
            // Notify added: the new rows, not the typing indicator that moved down behind them.
            notifyItemRangeInserted(range, itemCount - range - typingIndicatorAdjustment)
        }

        // Show last reply message on accessibility announcements.
        if (message.isReply && message !is ASAPPChatPendingMessage) {
            lastReplyMessage = message
        }
    }

    /**
     * Update pending message. This update may not render any visual change.
     * @param message The pending message to be updated on [adapterItems].
     */
    fun pendingMessageUpdate(message: ASAPPChatMessage) {
        // This is a no-op when the message has no pendingId or no pending row matches it.
        val adapterItemIndex = findPendingMessageIndexById(message) ?: return
        adapterItems[adapterItemIndex] = MessageAdapterItem(message)
        notifyItemChanged(adapterItemIndex, ItemPendingMessageChanged)
    }

    /**
     * Set pending a message as confirmed.
     * @param message The confirmed pending message to be updated on [adapterItems].
     */
    fun confirmPendingMessage(message: ASAPPChatMessage) {
        val adapterItemIndex = findPendingMessageIndexById(message) ?: return
        adapterItems[adapterItemIndex] = MessageAdapterItem(message)
        // The confirmed message may now be the newest message row, so the duplicate guard takes
        // its id.
        updateLastAddedMessageId()
        notifyItemChanged(adapterItemIndex, ItemPendingMessageConfirmed)
    }

    /**
     * Removes a pending item from [adapterItems].
     * @param message The pending message to be removed on [adapterItems].
     */
    fun removePendingMessage(message: ASAPPChatMessage) {
        val adapterItemIndex = findPendingMessageIndexById(message) ?: return
        adapterItems.removeAt(adapterItemIndex)
        notifyItemRemoved(adapterItemIndex)
    }

    /**
     * Does nothing unless accessibility is on. Bursts of calls go through the debouncer with a 650
     * ms window, and nothing happens if the row at that position has no laid-out view holder.
     */
    fun accessibilityFocusPosition(position: Int) {
        if (!AccessibilityUtil.isAccessibilityEnabled(context)) return
        rxDebouncer.debounce(THROTTLE_MESSAGE_ANNOUNCEMENT_MS, {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            if (viewHolder is ChatAdapterViewHolder) {
                viewHolder.requestAccessibilityFocus()
            }
        }, { ASAPPLog.e(TAG, "(accessibilityFocusPosition) ", it) })
    }

    fun setIsTypingIndicatorVisible(isTyping: Boolean) {
        // Repeated calls with the same state are ignored, so the indicator is never added twice.
        if (isTyping == adapterItems.hasTypingIndicator) return
        if (isTyping) {
            if (adapterItems.add(TypingIndicatorAdapterItem)) {
                notifyItemInserted(adapterItems.lastIndex)
            }
        } else {
            // Hiding assumes the indicator is the last row. After removal, itemCount equals its
            // old index; for example 8 rows give index 7, which is notified.
            adapterItems.removeAt(adapterItems.lastIndex)
            notifyItemRemoved(itemCount)
        }
    }

    fun setInlineForm(srsComponentData: SRSComponentData) {
        // Only one inline form may exist, so a second call is ignored.
        if (indexOfInlineForm >= 0) return
        // Add Inline form below last message.
        adapterItems.add(InlineFormAdapterItem(srsComponentData))
        // Disable buttons of the item above it.
        notifyItemChanged(indexOfInlineForm - 1, ToggleButtons(false))
        // Reports the form at the last index that is not the typing indicator, so an indicator row
        // is not counted as the insert.
        notifyItemInserted(adapterItems.lastNonTypingIndicatorIndex)
    }

    fun removeInlineForm() {
        // Captured before removal, since the property is recomputed from the list on every read.
        val indexOfInlineForm = this.indexOfInlineForm
        if (indexOfInlineForm < 0) return
        adapterItems.removeAt(indexOfInlineForm)
        notifyItemRemoved(indexOfInlineForm)

        // Re-enable the buttons of the last message with an inline button
        // if it is part of the latest replies.
        lastMessageWithInlineButtonPosition?.let {
            // Buttons come back only when that message is at or after the start of the newest
            // reply group, so older replies stay disabled.
            if (lastReplyStartPosition <= it) {
                notifyItemChanged(it, ToggleButtons(true))
            }
        }
    }

    /**
     * Targets the final row with a payload that re-enables buttons.
     */
    fun recoverSrsButtons() {
        // Enable the buttons of the last item again so the user can try again.
        notifyItemChanged(adapterItems.lastIndex, ToggleButtons(true))
    }

    fun isItemPrecededByDateDivider(position: Int): Boolean {
        return adapterItems.getOrNull(position - 1) is DateDividerAdapterItem
    }

    /**
     * Rows are grouped by whether neighbours share isReply. A neighbour that is not a message,
     * such as a divider, yields null and breaks the series. Example: in rows sent, reply, reply,
     * reply, index 1 is FIRST, index 2 is MIDDLE and index 3 is LAST.
     */
    fun getItemSeriesPosition(position: Int): ItemPosition? {
        val previous = getChatMessage(position - 1)
        val next = getChatMessage(position + 1)

        // Is a typing indicator view.
        if (isTypingIndicatorAt(position)) return if (previous?.isReply == true) ItemPosition.LAST else ItemPosition.FIRST

        // Is not a message view.
        val current = getChatMessage(position) ?: return null

        val matchesNext = next?.isReply == current.isReply
        val matchesPrevious = previous?.isReply == current.isReply

        return when {
            matchesNext && matchesPrevious -> ItemPosition.MIDDLE
            matchesPrevious -> ItemPosition.LAST
            matchesNext -> ItemPosition.FIRST
            else -> ItemPosition.DEFAULT
        }
    }
    //endregion

    //region Adapter
    override fun getItemCount(): Int = adapterItems.size

    /**
     * Returns the enum ordinal, which onCreateViewHolder maps back through ViewType.values(). Both
     * when blocks must cover any new type, and SRS messages share one type whether or not they are
     * replies.
     */
    override fun getItemViewType(position: Int): Int {
        val viewType = when (val item = getItem(position)) {
            is MessageAdapterItem -> {
                val message = item.chatMessage
                when (message.type) {
                    ASAPPChatMessage.Type.TEXT -> if (message.isReply) ViewType.TEXT_RECEIVED else ViewType.TEXT_SENT
                    ASAPPChatMessage.Type.IMAGE -> if (message.isReply) ViewType.IMAGE_RECEIVED else ViewType.IMAGE_SENT
                    ASAPPChatMessage.Type.SRS -> ViewType.SRS
                }
            }
            is DateDividerAdapterItem -> ViewType.DATE_DIVIDER
            // The typing indicator is a single object, so it is matched by equality rather than by
            // type.
            TypingIndicatorAdapterItem -> ViewType.TYPING_INDICATOR
            is InlineFormAdapterItem -> ViewType.INLINE_FORM
        }
        return viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewTypeOrdinal: Int): ChatAdapterViewHolder {
        return when (ViewType.values()[viewTypeOrdinal]) {
            ViewType.TEXT_SENT -> SentTextMessageViewHolder(this, parent)
            ViewType.TEXT_RECEIVED -> ReceivedTextMessageViewHolder(this, parent)
            ViewType.IMAGE_SENT -> SentImageMessageViewHolder(this, parent)
            ViewType.IMAGE_RECEIVED -> ReceivedImageMessageViewHolder(this, parent)
            ViewType.SRS -> SRSMessageViewHolder(this, parent, componentViewFactory, chatRepository)
            ViewType.DATE_DIVIDER -> DateDividerViewHolder(parent)
            ViewType.TYPING_INDICATOR -> TypingIndicatorViewHolder(parent)
            ViewType.INLINE_FORM -> InlineFormViewHolder(parent, componentViewFactory)
        }
    }

    override fun onBindViewHolder(holder: ChatAdapterViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindData(item, position)
        (item as? MessageAdapterItem)?.chatMessage?.let { animateItemIfNeeded(it, holder) }
    }

    /**
     * Only MessageAdapterItemUpdate payloads are passed on. When none remain, for example with a
     * payload-free change, the row is fully rebound.
     */
    override fun onBindViewHolder(holder: ChatAdapterViewHolder, position: Int, payload: MutableList<Any>) {
        val modifiedList = payload.filterIsInstance<MessageAdapterItemUpdate>()
        if (modifiedList.isEmpty()) {
            holder.bindData(getItem(position), position)
        } else {
            holder.bindDataWithPayload(getItem(position), position, modifiedList)
        }
    }

    override fun onViewAttachedToWindow(holder: ChatAdapterViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Holders that observe the repository listen only while attached. Detaching disposes them,
        // so off-screen holders keep no listener.
        if (holder is ChatRepositoryContainer) {
            holder.setContainerListenerFor(chatRepository)
        }
    }

    override fun onViewDetachedFromWindow(holder: ChatAdapterViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is ChatRepositoryContainer) {
            holder.dispose()
        }
    }

    fun getItem(position: Int): ChatAdapterItem {
        // No range check is done here, so callers must pass a valid position.
        return adapterItems[position]
    }

    fun stopDebouncer() {
        // Stops the debouncer, so a pending accessibility focus request is not carried out.
        rxDebouncer.stop()
    }
    //endregion

    //region Private
    private fun dateString(chatMessage: ASAPPChatMessage): String {
        return ASAPPDateUtil.getContextualDateString(context, chatMessage.sendDate)
    }

    private fun getChatMessage(position: Int): ASAPPChatMessage? {
        return (adapterItems.getOrNull(position) as? MessageAdapterItem)?.chatMessage
    }

    private fun isTypingIndicatorAt(position: Int): Boolean {
        return adapterItems.getOrNull(position) is TypingIndicatorAdapterItem
    }

    private fun showDateDividerBeforeMessage(message: ASAPPChatMessage): Boolean {
        // With no rows yet, the first message always gets a divider.
        val last = lastItem ?: return true
        if (last is DateDividerAdapterItem) return false
        return if (last is MessageAdapterItem) {
            showDateDividerBetweenMessages(message, last.chatMessage)
        } else {
            false
        }
    }

    private fun showDateDividerBetweenMessages(message: ASAPPChatMessage, previousMessage: ASAPPChatMessage): Boolean {
        // The gap must be strictly greater than 12 minutes (720000 ms), so a gap of exactly 12
        // minutes shares the same divider.
        return message.sendDate.time - previousMessage.sendDate.time > SECTION_HEADER_MAX_TIME_MS
    }

    private fun updateLastAddedMessageId() {
        // An empty list resets the guard to 0. A list with no message rows leaves the previous
        // value unchanged.
        if (adapterItems.isEmpty()) {
            lastAddedMessageId = 0
            return
        }
        // Scans backwards so the newest message row sets the guard.
        for (i in adapterItems.lastIndex downTo 0) {
            val item = adapterItems[i]
            if (item is MessageAdapterItem) {
                lastAddedMessageId = item.chatMessage.messageId
                break
            }
        }
    }

    private fun animateItemIfNeeded(chatMessage: ASAPPChatMessage, holder: ChatAdapterViewHolder) {
        // Only rows newer than the guard animate. The guard is raised right after, so rebinding
        // the same row does not replay the animation.
        if (chatMessage.messageId > lastAddedMessageId) {
            val animation = AnimationUtils.loadAnimation(context, R.anim.asapp_animation_chat_bubble)
            holder.itemView.startAnimation(animation)
            updateLastAddedMessageId()
        }
    }

    private fun findPendingMessageIndexById(message: ASAPPChatMessage): Int? {
        // The passed message's pendingId is compared with the pendingId of pending rows only. This
        // lets a confirmed copy carrying the same pendingId replace its pending row.
        val pendingId = message.pendingId ?: return null

        // Find adapter item index which contains this pending message with the pending ID.
        val adapterItemIndex = adapterItems.indexOfFirst {
            (it as? MessageAdapterItem)?.chatMessage
                ?.let { chatMessage -> chatMessage as? ASAPPChatPendingMessage }
                ?.pendingId == pendingId
        }
        return if (adapterItemIndex < 0 || itemCount <= adapterItemIndex) {
            null
        } else {
            adapterItemIndex
        }
    }
    //endregion

    //region enum
    enum class ItemPosition { DEFAULT, FIRST, MIDDLE, LAST }

    /**
     * Order matters because the ordinal is used as the RecyclerView view type.
     */
    enum class ViewType {
        TEXT_SENT,
        TEXT_RECEIVED,
        IMAGE_SENT,
        IMAGE_RECEIVED,
        SRS,
        DATE_DIVIDER,
        TYPING_INDICATOR,
        INLINE_FORM
    }
    //endregion

    companion object {
        @JvmField
        internal val TAG: String = ASAPPChatMessagesAdapter::class.java.simpleName
        /**
         * Measured in the same units as sendDate.time, and compared with a strict less-than in
         * lastReplyStartPosition.
         */
        private const val MESSAGE_GROUP_TIME_THRESHOLD = 200
        /**
         * 1000 * 60 * 12 = 720000 ms, the gap beyond which a new date divider starts.
         */
        private const val SECTION_HEADER_MAX_TIME_MS = 1000 * 60 * 12 // 12m
        /**
         * Debounce window for accessibility focus requests.
         */
        private const val THROTTLE_MESSAGE_ANNOUNCEMENT_MS = 650L
    }
}
