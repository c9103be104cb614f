package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesAdapter
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesViewCustomLayoutManager
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessagesViewDecorator
import com.dradalin.chatsdk.chatmessages.ASAPPChatPendingMessage
import com.dradalin.chatsdk.chatmessages.ChatMessagePaginator
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.events.ASAPPEvent
import com.dradalin.chatsdk.events.EphemeralType
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.CurrentMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.EventReceivedEvent
import com.dradalin.chatsdk.repository.event.NewerMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.OlderMessagesFetchedEvent
import com.dradalin.chatsdk.state.EventListLoaded
import com.dradalin.chatsdk.state.EventReceived
import com.dradalin.chatsdk.state.MessageReceived
import com.dradalin.chatsdk.state.Store
import com.dradalin.churros.rx.workOnMainThread
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * The chat's message list. It injects itself from the SDK graph, owns the adapter, the spacing
 * decorator and the paginator, and while attached keeps itself in step with the repository:
 * current, newer and older messages, pushed messages and the typing indicator. Received messages
 * go to the store as well. The host adds pending messages (add/update/remove below); a sent
 * message that comes back with a pending id replaces its pending bubble.
 *
 * New messages scroll the list down when it already shows the bottom; otherwise replies count as
 * unread until scrolled to.
 */
internal class ASAPPChatMessagesView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    @Inject
    lateinit var store: Store

    @Inject
    lateinit var componentViewFactory: ComponentViewFactory

    @Inject
    lateinit var chatRepository: ChatRepository

    @Inject
    lateinit var customLayoutManager: ASAPPChatMessagesViewCustomLayoutManager

    /**
     * The host sets the adapter's tap callbacks and drives its inline form through this.
     */
    val messagesAdapter: ASAPPChatMessagesAdapter

    private val paginator: ChatMessagePaginator
    private val compositeDisposable = CompositeDisposable()

    /**
     * Pending ids of the pending bubbles shown, so their confirmed messages replace them.
     */
    private val shownPendingIds = mutableSetOf<String>()

    var unreadMessageCount: Int = 0
        private set

    /**
     * Called with the new count each time the unread count changes.
     */
    var unreadMessageCountChangedCallback: ((Int) -> Unit)? = null

    val firstVisiblePosition: Int
        get() = customLayoutManager.findFirstVisibleItemPosition()

    /**
     * True when the last row, or the one before it, is on screen (an empty list counts).
     */
    private val isShowingBottom: Boolean
        get() {
            val count = messagesAdapter.itemCount
            return count == 0 || customLayoutManager.findLastVisibleItemPosition() >= count - 2
        }

    /**
     * Whether the last layout or scroll left the newest message in view.
     */
    private var showedBottomAtLastLayout = true

    init {
        ASAPP.graph().inject(this)
        customLayoutManager.stackFromEnd = true
        layoutManager = customLayoutManager
        messagesAdapter = ASAPPChatMessagesAdapter(context, this, componentViewFactory, chatRepository)
        adapter = messagesAdapter
        addItemDecoration(ASAPPChatMessagesViewDecorator(messagesAdapter))
        paginator = ChatMessagePaginator(chatRepository, this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Messages cached before the list was attached are shown at once.
        if (chatRepository.messages.isNotEmpty()) {
            showCurrentMessages(chatRepository.messages)
        }
        compositeDisposable.add(
            chatRepository.eventSubject.workOnMainThread(
                { event -> onChatRepositoryEvent(event) },
                { error -> ASAPPLog.e(TAG, "(chatRepository.eventSubject) ", error) }
            )
        )
    }

    override fun onDetachedFromWindow() {
        compositeDisposable.clear()
        messagesAdapter.stopDebouncer()
        super.onDetachedFromWindow()
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        showedBottomAtLastLayout = isShowingBottom
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Quick replies, suggestions or the composer showing below shrink the list: the newest
        // message it showed stays in view.
        if (h < oldh && showedBottomAtLastLayout && messagesAdapter.itemCount > 0) {
            scrollToPosition(messagesAdapter.itemCount - 1)
        }
    }

    fun scrollToBottom() {
        val count = messagesAdapter.itemCount
        if (count > 0) {
            smoothScrollToPosition(count - 1)
        }
        setUnreadMessageCount(0)
    }

    /**
     * Lowers the unread count to the rows still below the last visible one; called while the user
     * scrolls down.
     */
    fun updateUnreadCountIfNeeded() {
        val lastVisible = customLayoutManager.findLastVisibleItemPosition()
        if (lastVisible == NO_POSITION) {
            return
        }
        val rowsBelow = (messagesAdapter.itemCount - 1 - lastVisible).coerceAtLeast(0)
        if (rowsBelow < unreadMessageCount) {
            setUnreadMessageCount(rowsBelow)
        }
    }

    fun addPendingMessage(message: ASAPPChatPendingMessage) {
        message.pendingId?.let { shownPendingIds.add(it) }
        messagesAdapter.addMessage(message)
        scrollToBottom()
    }

    fun updatePendingMessage(message: ASAPPChatPendingMessage) {
        messagesAdapter.pendingMessageUpdate(message)
    }

    fun removePendingMessage(message: ASAPPChatMessage) {
        message.pendingId?.let { shownPendingIds.remove(it) }
        messagesAdapter.removePendingMessage(message)
    }

    private fun onChatRepositoryEvent(event: ChatRepositoryBaseEvent) {
        paginator.onChatRepositoryEvent(event)
        when (event) {
            is CurrentMessagesFetchedEvent -> {
                showCurrentMessages(chatRepository.messages)
                store.dispatch(EventListLoaded(chatRepository.events, event.isLiveChat))
                chatRepository.lastRelevantReplyMessage?.let { store.dispatch(MessageReceived(it)) }
            }
            is NewerMessagesFetchedEvent -> {
                event.chatMessages.forEach { addNewMessage(it) }
                store.dispatch(EventListLoaded(chatRepository.events, event.isLiveChat))
                event.chatMessages.lastOrNull { it.isReply }?.let { store.dispatch(MessageReceived(it)) }
            }
            is OlderMessagesFetchedEvent -> messagesAdapter.addOlderMessages(event.chatMessages)
            is EventReceivedEvent -> onEventReceived(event.event)
        }
    }

    private fun onEventReceived(event: ASAPPEvent) {
        store.dispatch(EventReceived(event))
        if (event.ephemeralTypeEnum == EphemeralType.TYPING_STATUS) {
            val wasShowingBottom = isShowingBottom
            messagesAdapter.setIsTypingIndicatorVisible(event.isTyping)
            if (event.isTyping && wasShowingBottom) {
                scrollToBottom()
            }
            return
        }
        val message = event.chatMessage ?: return
        addNewMessage(message)
        if (message.isReply) {
            store.dispatch(MessageReceived(message))
        }
    }

    private fun showCurrentMessages(messages: List<ASAPPChatMessage>) {
        shownPendingIds.clear()
        messagesAdapter.setMessages(messages)
        setUnreadMessageCount(0)
        if (messagesAdapter.itemCount > 0) {
            scrollToPosition(messagesAdapter.itemCount - 1)
        }
    }

    private fun addNewMessage(message: ASAPPChatMessage) {
        val wasShowingBottom = isShowingBottom
        val pendingId = message.pendingId
        if (!message.isReply && pendingId != null && shownPendingIds.remove(pendingId)) {
            messagesAdapter.confirmPendingMessage(message)
            return
        }
        if (message.isReply) {
            // A reply ends the other side's typing.
            messagesAdapter.setIsTypingIndicatorVisible(false)
        }
        val countBefore = messagesAdapter.itemCount
        messagesAdapter.addMessage(message)
        if (messagesAdapter.itemCount == countBefore) {
            // Already shown.
            return
        }
        if (wasShowingBottom || !message.isReply) {
            scrollToBottom()
        } else {
            setUnreadMessageCount(unreadMessageCount + 1)
        }
    }

    private fun setUnreadMessageCount(count: Int) {
        if (count != unreadMessageCount) {
            unreadMessageCount = count
            unreadMessageCountChangedCallback?.invoke(count)
        }
    }

    companion object {
        private val TAG = ASAPPChatMessagesView::class.java.simpleName
    }
}
