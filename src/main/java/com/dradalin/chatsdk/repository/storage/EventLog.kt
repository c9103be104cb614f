/*
 * Keeps a local copy of the customer event log, ordered by sequence number and fed by a socket
 * connection, and publishes changes on eventLogSubject. Construction installs a message observer
 * on the connection. Error messages become login-required or token-expired signals. Event messages
 * are parsed with Gson, checked against the cached sequence numbers and, when accepted, emitted
 * either at once or after a delay. Bulk loads go through cacheCurrentEvents or
 * cacheEventsAndReturnNewerMessages, which fill the same two sorted maps keyed by
 * customerEventLogSeq: one of events and one of the chat messages they carry.
 */
package com.dradalin.chatsdk.repository.storage

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.events.ASAPPEvent
import com.dradalin.chatsdk.repository.event.EventLogBaseEvent
import com.dradalin.chatsdk.repository.event.EventLogEventReceived
import com.dradalin.chatsdk.repository.event.EventLogFutureEvent
import com.dradalin.chatsdk.repository.event.EventLogLoginRequired
import com.dradalin.chatsdk.repository.event.EventLogTokenExpiredError
import com.dradalin.chatsdk.repository.socket.SocketConnection
import com.dradalin.chatsdk.repository.socket.SocketMessage
import com.dradalin.chatsdk.repository.socket.SocketMessageObserver
import com.dradalin.chatsdk.repository.socket.SocketMessageType
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.google.gson.Gson
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Collections
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
internal class EventLog @Inject constructor(
    connection: SocketConnection, @Named("gson") private val gson: Gson
) {
    /**
     * A PublishSubject emits only to subscribers present at the time, so nothing is replayed to
     * late subscribers.
     */
    val eventLogSubject: Subject<EventLogBaseEvent> = PublishSubject.create()

    /**
     * Wall-clock time of the last SRS message scheduled for delayed delivery; it starts at 0, so
     * the first such message always gets the short delay.
     */
    private var lastDelayedEventTime: Long = 0

    private val messageObserver = object : SocketMessageObserver() {
        override fun onEventMessage(message: SocketMessage) {
            when (message.type) {
                SocketMessageType.ERROR -> {
                    // Error messages that match neither check are dropped.
                    if (message.isInvalidAuthMessage) {
                        eventLogSubject.onNext(EventLogLoginRequired)
                    } else if (message.isTokenExpiredMessage) {
                        eventLogSubject.onNext(EventLogTokenExpiredError)
                    }
                }
                SocketMessageType.EVENT -> {
                    message.content?.also {
                        // A null parse result is ignored, and only events that
                        // processAndCacheEventIfAppropriate accepts reach listeners.
                        gson.fromJson(it, ASAPPEvent::class.java)?.let { event ->
                            if (processAndCacheEventIfAppropriate(event)) {
                                if (event.isSRSChatMessage) {
                                    notifyListenersOfNewEventWithDelay(event)
                                } else {
                                    notifyListenersOfNewEvent(event)
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sorted by sequence number, so the first and last values give the lowest and highest cached
     * seq.
     */
    val sortedEvents: MutableMap<Int, ASAPPEvent> = sortedMapOf<Int, ASAPPEvent>().let { map ->
        Collections.synchronizedMap(map)
    }

    val sortedMessages: MutableMap<Int, ASAPPChatMessage> = sortedMapOf<Int, ASAPPChatMessage>().let { map ->
        Collections.synchronizedMap(map)
    }

    init {
        connection.messageObserver = messageObserver
    }

    fun getFirstEventLogSeq(): Int? {
        // Null when nothing is cached.
        return sortedEvents.values.firstOrNull()?.customerEventLogSeq
    }

    fun getLastEventLogSeq(): Int {
        // Returns 0 for an empty log, so with an empty cache an incoming event with seq 1 counts
        // as next in line and seq 0 or below counts as old.
        return getLastEvent()?.customerEventLogSeq ?: 0
    }

    private fun getLastEvent(): ASAPPEvent? {
        return sortedEvents.values.lastOrNull()
    }

    fun getEvents(): List<ASAPPEvent> {
        return sortedEvents.values.toList()
    }

    fun getMessages(): List<ASAPPChatMessage> {
        return sortedMessages.values.toList()
    }

    fun clearCachedEvents() {
        sortedEvents.clear()
        sortedMessages.clear()
    }

    fun cacheCurrentEvents(events: List<ASAPPEvent>?) {
        ASAPPLog.d(TAG, "Current events: ${events?.size}")
        // Clearing first makes this a replacement of the cache rather than a merge.
        clearCachedEvents()
        cacheEventsAndReturnNewerMessages(events)
    }

    fun cacheEventsAndReturnNewerMessages(events: List<ASAPPEvent>?): List<ASAPPChatMessage> {
        return when {
            events.isNullOrEmpty() -> {
                ASAPPLog.w(TAG, "Can't cache empty events.")
                emptyList()
            }
            else -> {
                // If the input holds duplicate seqs, toMap keeps the later one, and putAll
                // overwrites any cached event with the same seq.
                val newEvents = events
                    .map { it.customerEventLogSeq to it }
                    .toMap()

                sortedEvents.putAll(newEvents)

                val newMessages = events
                    .asSequence()
                    .filter { it.chatMessage != null }
                    .map { it.customerEventLogSeq to it.chatMessage!! }
                    .toMap()

                // Seqs not cached before this call; they are computed before putAll so that only
                // messages new to the cache are returned, in input order. Example: cached {3,4},
                // incoming {4,5} returns only message 5.
                val ids = newMessages.keys - sortedMessages.keys
                sortedMessages.putAll(newMessages)

                ids.mapNotNull { sortedMessages[it] }
                    .also {
                        ASAPPLog.d(TAG, "Fetched ${it.size} events.")
                    }
            }
        }
    }

    /**
     * Synchronized on this instance so the sequence checks and the insert for one socket event
     * happen together.
     */
    @Synchronized
    private fun processAndCacheEventIfAppropriate(newEvent: ASAPPEvent): Boolean {
        var shouldNotifyListeners = false
        // Ephemeral events skip the sequence checks and are never cached, but are always passed to
        // listeners.
        if (newEvent.isEphemeralEvent()) {
            ASAPPLog.d(TAG, "Ephemeral Event: ${newEvent.ephemeralType} ${newEvent.eventJSON}")
            shouldNotifyListeners = true
        } else if (sortedEvents.containsKey(newEvent.customerEventLogSeq)) {
            ASAPPLog.w(TAG, "Event already in Event Log: $newEvent")
        } else if (isOldEvent(newEvent)) {
            ASAPPLog.d(
                TAG,
                "Old Event Received: newEvent=${newEvent.customerEventLogSeq} ourLastEvent=${getLastEventLogSeq()}"
            )
        } else if (isFutureEvent(newEvent)) {
            ASAPPLog.d(
                TAG,
                "Future Event Received: newEvent=${newEvent.customerEventLogSeq} ourLastEvent=${getLastEventLogSeq()}"
            )
            eventLogSubject.onNext(EventLogFutureEvent)
        } else {
            ASAPPLog.d(TAG, "Saving Event: ${newEvent.customerEventLogSeq}")
            sortedEvents[newEvent.customerEventLogSeq] = newEvent
            shouldNotifyListeners = true

            newEvent.chatMessage?.also {
                sortedMessages[newEvent.customerEventLogSeq] = it
            }
        }

        return shouldNotifyListeners
    }

    private fun notifyListenersOfNewEventWithDelay(newEvent: ASAPPEvent) {
        // Example: previous at t=1000 and now t=1400, a gap of 400 ≤ 600, gives a 900 ms delay; at
        // t=1700 the gap is 700, giving 600 ms.
        val eventTime = System.currentTimeMillis()
        // Events arriving within SRS_MESSAGE_DELAY of the previous one get the longer delay
        val delayInMillis = if (eventTime - lastDelayedEventTime > SRS_MESSAGE_DELAY) SRS_MESSAGE_DELAY else SRS_MESSAGE_EXTRA_DELAY
        ASAPPUtil.runAfterDelay(
            Runnable {
                notifyListenersOfNewEvent(newEvent)
            },
            delayInMillis
        )
        // Recorded at scheduling time, so the gap is measured between arrivals rather than
        // deliveries.
        lastDelayedEventTime = eventTime
    }

    private fun notifyListenersOfNewEvent(newEvent: ASAPPEvent) {
        eventLogSubject.onNext(EventLogEventReceived(newEvent))
    }

    // If our last event is 7 and new is 1, then it is
    private fun isOldEvent(newEvent: ASAPPEvent) = newEvent.customerEventLogSeq <= getLastEventLogSeq()

    // If our current event log is 1 and new is 3, then it is
    private fun isFutureEvent(newEvent: ASAPPEvent) = newEvent.customerEventLogSeq > (getLastEventLogSeq() + 1)

    companion object {
        private val TAG: String = EventLog::class.java.simpleName
        // Public, unlike the extra delay.
        const val SRS_MESSAGE_DELAY = 600L
        private const val SRS_MESSAGE_EXTRA_DELAY = 900L
    }
}
