/*
 * Watches the messages view for upward scrolls near the top and asks the repository for older
 * events. Two flags stop repeat requests: one while a fetch is in flight, and one once the start
 * of the history is reached. Both are cleared only by repository events forwarded to
 * onChatRepositoryEvent, so without that call a single fetch blocks all later ones. Downward or
 * idle scrolls refresh the unread count instead.
 */
package com.dradalin.chatsdk.chatmessages

import androidx.recyclerview.widget.RecyclerView
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.CurrentMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.OlderMessagesFetchFailedEvent
import com.dradalin.chatsdk.repository.event.OlderMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.ReachedStartOfListEvent
import com.dradalin.chatsdk.views.ASAPPChatMessagesView

/**
 * This class handles the old message fetching logic
 */
internal class ChatMessagePaginator(
    private val chatRepository: ChatRepository,
    private val messagesView: ASAPPChatMessagesView
) {

    /**
     * Set by ReachedStartOfListEvent and cleared by CurrentMessagesFetchedEvent, so a fresh load
     * lets paging resume.
     */
    private var reachedStartOfEventsList: Boolean = false
    /**
     * True from the request until an older-messages success, failure or start-of-list event
     * arrives.
     */
    private var fetchingOlderEvents: Boolean = false

    private val onScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // if scrolling up
            // fetch older events in list
            if (dy < 0 && !reachedStartOfEventsList && !fetchingOlderEvents) {
                // Fetches once the first visible row is at position 10 or lower, so loading starts
                // before the top is reached.
                if (messagesView.firstVisiblePosition <= THRESHOLD_FETCH_MESSAGES) {
                    fetchingOlderEvents = true
                    chatRepository.fetchOlderEvents()
                }
            }

            // if we're not scrolling up and there are unread messages
            // then update the unread count
            if (dy >= 0 && messagesView.unreadMessageCount > 0) {
                messagesView.updateUnreadCountIfNeeded()
            }
        }
    }

    init {
        // Registered at construction; the listener is never removed here.
        messagesView.addOnScrollListener(onScrollListener)
    }

    fun onChatRepositoryEvent(event: ChatRepositoryBaseEvent) {
        // ReachedStartOfListEvent is a single object, so equality identifies it and also ends any
        // fetch in flight.
        if (event == ReachedStartOfListEvent) {
            reachedStartOfEventsList = true
            fetchingOlderEvents = false
        } else if (event is OlderMessagesFetchedEvent || event is OlderMessagesFetchFailedEvent) {
            fetchingOlderEvents = false
        } else if (event is CurrentMessagesFetchedEvent) {
            reachedStartOfEventsList = false
        }
    }

    companion object {
        private const val THRESHOLD_FETCH_MESSAGES = 10
    }
}
