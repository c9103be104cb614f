/*
 * Tracks chat messages the user has sent but that are not yet confirmed, keyed by a random UUID
 * string. Adding a message stores it, publishes a new-message event and starts two timers on the
 * injected scheduler: one marks it BLINKY after showSendingIndicatorThresholdMS, the other marks
 * it FAILED after showDeliveryFailureThresholdMS. Every status change goes through
 * setPendingMessageStatus, which replaces the map entry with an updated copy and emits an update
 * event. Removal by clear, notifyOfRetry or clearAll drops the entry and disposes both timers so
 * they cannot fire later. Only clearAll and notifyOfRetry announce removals, while clear removes
 * silently.
 */
package com.dradalin.chatsdk.repository.storage

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.metrics.Count
import com.dradalin.chatsdk.models.SDKSettings
import com.dradalin.chatsdk.repository.storage.PendingMessage.Status
import com.dradalin.metrics.MetricsManager
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.util.Collections
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * A store for pending chat messages. Timers categorize messages as "blinky"
 * and "failed," relative to certain latency thresholds. The state of a given pending
 * message is communicated through Event objects.
 */
@Singleton
internal class PendingMessagesStore @Inject constructor(
    private val metricsManager: MetricsManager,
    storage: Storage,
    @param:Named("io") private val scheduler: Scheduler
) {
    /**
     * A PublishSubject has no replay, so subscribers receive only events emitted after they
     * subscribe.
     */
    private val eventSubject = PublishSubject.create<PendingMessageStoreEvent?>()
    /**
     * Thresholds are read only when a message's timers are created, so a settings update affects
     * later messages and not timers already running.
     */
    private var sdkSettings: SDKSettings
    // Entries are removed with their message from other threads, so the maps are synchronized too.
    private val blinkyDisposables = Collections.synchronizedMap(mutableMapOf<UIMessageId, Disposable>())
    private val failDisposables = Collections.synchronizedMap(mutableMapOf<UIMessageId, Disposable>())

    /**
     * Its key set is what counts as pending: hasPending, clear and notifyOfRetry all look up the
     * chat message's pendingId here.
     */
    private val pendingMessages =
        Collections.synchronizedMap(mutableMapOf<UIMessageId, PendingMessage>())

    init {
        // Falls back to default settings when nothing is stored or the stored JSON cannot be
        // parsed, since Storage returns null in both cases.
        sdkSettings = storage.getSDKSettings() ?: SDKSettings()
    }

    fun getScheduler(): Scheduler {
        return scheduler
    }

    fun getEventSubject(): Subject<PendingMessageStoreEvent?> {
        return eventSubject
    }

    @Throws(IllegalStateException::class)
    fun addPendingMessage(rawText: String): UIMessageId {
        // Empty or whitespace-only text throws IllegalStateException before anything is stored or
        // emitted.
        check(!rawText.isBlank()) { "rawText cannot be blank"}

        val pendingMessage = PendingMessage(
            text = rawText,
            uiMessageId = UUID.randomUUID().toString()
        )
        val (_, uiMessageId) = pendingMessage

        ASAPPLog.d(TAG, "(addPendingMessage) $pendingMessage")
        // The entry is stored before the timers start, so a timer callback always has an entry to
        // update unless the message was removed first.
        pendingMessages[uiMessageId] = pendingMessage

        eventSubject.onNext(NewPendingMessageEvent(pendingMessage))

        // With a threshold of 3000, the message turns BLINKY and the BLINKY metric is counted 3
        // seconds later, unless the message is cleared first. The empty error handler means timer
        // errors are ignored.
        blinkyDisposables[uiMessageId] = Completable
            .timer(
                sdkSettings.showSendingIndicatorThresholdMS.toLong(),
                TimeUnit.MILLISECONDS,
                scheduler
            )
            .subscribe(
                {
                    setPendingMessageStatus(uiMessageId, Status.BLINKY)
                    metricsManager.count(Count.BLINKY, uiMessageId)
                },
                {}
            )

        // Runs independently of the blinky timer; its disposable is kept so removing the message
        // cancels it.
        failDisposables[uiMessageId] = Completable
            .timer(
                sdkSettings.showDeliveryFailureThresholdMS.toLong(),
                TimeUnit.MILLISECONDS,
                scheduler
            )
            .subscribe(
                {
                    setPendingMessageStatus(uiMessageId, Status.FAILED)
                },
                {}
            )

        return uiMessageId
    }

    fun failPendingMessage(uiMessageId: UIMessageId) {
        ASAPPLog.d(TAG, "(failPendingMessage) id $uiMessageId")
        // The timers are disposed before the status is set, so neither one can later overwrite
        // this FAILED status or emit another event. An unknown id only logs a warning.
        if (pendingMessages.containsKey(uiMessageId)) {
            blinkyDisposables.remove(uiMessageId)?.dispose()
            failDisposables.remove(uiMessageId)?.dispose()
            setPendingMessageStatus(uiMessageId, Status.FAILED)
        } else {
            ASAPPLog.w(TAG, "(isPendingMessageAndClear) $uiMessageId not found!")
        }
    }

    fun hasPending(message: ASAPPChatMessage): Boolean {
        // The chat message's pendingId must equal the id returned by addPendingMessage for this
        // lookup to match.
        return pendingMessages.containsKey(message.pendingId)
    }

    @Synchronized
    fun clear(message: ASAPPChatMessage) {
        ASAPPLog.d(TAG, "(isPendingMessageAndClear) $message")

        // Unlike notifyOfRetry, no removal event is emitted here, and an unknown pendingId does
        // nothing.
        val clearedMessage = pendingMessages.remove(message.pendingId)
        if (clearedMessage != null) {
            blinkyDisposables.remove(clearedMessage.uiMessageId)?.dispose()
            failDisposables.remove(clearedMessage.uiMessageId)?.dispose()
        }
    }

    fun clearAll() {
        ASAPPLog.d(TAG, "(clearAllPendingMessages) count=" + pendingMessages.size)
        // A removal event is emitted for each entry before the map is emptied, so subscribers can
        // drop every pending message from view.
        pendingMessages.forEach {
            blinkyDisposables.remove(it.key)?.dispose()
            failDisposables.remove(it.key)?.dispose()
            eventSubject.onNext(PendingMessageRemovedEvent(it.value))
        }
        pendingMessages.clear()
    }

    @Synchronized
    fun notifyOfRetry(message: ASAPPChatMessage) {
        ASAPPLog.d(TAG, "(notifyOfRetry) $message")
        // A retry removes the old pending entry, emits a removal event and counts BLINKY_RETRY. If
        // the id is unknown, nothing happens and nothing is counted.
        val removedMessage = pendingMessages.remove(message.pendingId)
        if (removedMessage != null) {
            blinkyDisposables.remove(removedMessage.uiMessageId)?.dispose()
            failDisposables.remove(removedMessage.uiMessageId)?.dispose()
            eventSubject.onNext(PendingMessageRemovedEvent(removedMessage))
            metricsManager.count(Count.BLINKY_RETRY, removedMessage.uiMessageId)
        }
    }

    fun onSdkSettingsUpdated(updatedSettings: SDKSettings) {
        // Timers already running keep the thresholds they were started with.
        this.sdkSettings = updatedSettings
    }

    /**
     * Timer callbacks run on the scheduler's threads. Locking keeps each read-copy-write from
     * interleaving with another status change or a removal.
     */
    @Synchronized
    private fun setPendingMessageStatus(uiMessageId: UIMessageId, status: Status) {
        val pendingMessage = pendingMessages[uiMessageId]
        // The entry can be missing when the message was removed after its timer fired but before
        // this lock was taken; no event is emitted then.
        if (pendingMessage == null) {
            ASAPPLog.e(TAG, "Missing pending message: $uiMessageId")
            return
        }
        // The copy keeps the text and id and changes only the status. It replaces the old entry so
        // later reads see the new status.
        val updatedMessage = pendingMessage.copy(status = status)

        pendingMessages[uiMessageId] = updatedMessage
        ASAPPLog.d(TAG, "(setPendingMessageStatus) updatedMessage=$updatedMessage")
        eventSubject.onNext(PendingMessageUpdateEvent(updatedMessage))
    }

    companion object {
        private val TAG = PendingMessagesStore::class.java.simpleName
    }
}
