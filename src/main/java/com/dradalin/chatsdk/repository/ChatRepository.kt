/*
 * Acts as the single hub between the chat UI and the network, storage and auth layers, and reports
 * every outcome as an event on one serialized Rx subject. The init block subscribes to the event
 * log, config, user and auth streams and registers the repository as its own socket status
 * observer. Most request methods first check the socket connection. An enter-chat request or file
 * upload made while offline is parked in a pending field and replayed when the socket next reports
 * CONNECTED. Fetched events go into the EventLog cache, and the newer or older messages it returns
 * are republished as repository events.
 */
package com.dradalin.chatsdk.repository

import android.util.Base64

import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.actions.ASAPPAPIActionResponse
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.actions.ASAPPActionAPI
import com.dradalin.chatsdk.actions.ASAPPActionComponentView
import com.dradalin.chatsdk.actions.ASAPPActionFinish
import com.dradalin.chatsdk.actions.ASAPPActionHTTP
import com.dradalin.chatsdk.actions.ASAPPActionLink
import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.api.model.EventsResponse
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.chatmessages.AutocompleteMetadata
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.events.ASAPPEvent
import com.dradalin.chatsdk.events.EphemeralType
import com.dradalin.chatsdk.handler.ASAPPConversationStatusListener
import com.dradalin.chatsdk.lib.rx.ResponseStatus
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.models.SDKSettings
import com.dradalin.chatsdk.repository.auth.AuthError
import com.dradalin.chatsdk.repository.auth.AuthManager
import com.dradalin.chatsdk.repository.auth.AuthStatusUpdate
import com.dradalin.chatsdk.repository.event.ActionCompletedChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ApiRequestUnknownErrorChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.AskRequestCompletedEvent
import com.dradalin.chatsdk.repository.event.AskRequestFailedEvent
import com.dradalin.chatsdk.repository.event.AuthRetryingEvent
import com.dradalin.chatsdk.repository.event.AuthTokenExpiredErrorEvent
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.CurrentMessagesFetchFailedEvent
import com.dradalin.chatsdk.repository.event.CurrentMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.DisplayComponentChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.EnterChatRequestFailedEvent
import com.dradalin.chatsdk.repository.event.EnterChatRequestSuccessEvent
import com.dradalin.chatsdk.repository.event.EventLogBaseEvent
import com.dradalin.chatsdk.repository.event.EventLogEventReceived
import com.dradalin.chatsdk.repository.event.EventLogFutureEvent
import com.dradalin.chatsdk.repository.event.EventLogLoginRequired
import com.dradalin.chatsdk.repository.event.EventLogTokenExpiredError
import com.dradalin.chatsdk.repository.event.EventReceivedEvent
import com.dradalin.chatsdk.repository.event.FileMessageUploadError
import com.dradalin.chatsdk.repository.event.FileMessageUploadSuccess
import com.dradalin.chatsdk.repository.event.FinishActionChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.LoginRequiredEvent
import com.dradalin.chatsdk.repository.event.MessageSendFailEvent
import com.dradalin.chatsdk.repository.event.MessageTooLargeToSendError
import com.dradalin.chatsdk.repository.event.NewerMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.OlderMessagesFetchFailedEvent
import com.dradalin.chatsdk.repository.event.OlderMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.PerformActionChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.PerformActionRequiredInputsMissingChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ReachedStartOfListEvent
import com.dradalin.chatsdk.repository.socket.SocketConnection
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatus
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatusObserver
import com.dradalin.chatsdk.repository.storage.EventLog
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore
import com.dradalin.chatsdk.requestmanager.AnalyticsEventName
import com.dradalin.chatsdk.requestmanager.AnalyticsRequestManager
import com.dradalin.chatsdk.requestmanager.ConfigManager
import com.dradalin.chatsdk.requestmanager.ConversationRequestManager
import com.dradalin.chatsdk.requestmanager.UserManager
import com.dradalin.chatsdk.service.ScrubbingService
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.Throttler
import com.dradalin.chatsdk.views.Container
import com.dradalin.churros.rx.andThenRun
import com.dradalin.churros.rx.workOnMainThread
import com.dradalin.metrics.MetricsManager
import com.google.gson.Gson
import com.google.gson.JsonObject

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import org.json.JSONObject

@Singleton
internal class ChatRepository @Inject constructor(
    configManager: ConfigManager,
    private val authManager: AuthManager,
    private val metricsManager: MetricsManager,
    private val socketConnection: SocketConnection,
    private val eventLog: EventLog,
    internal val conversationRequestManager: ConversationRequestManager,
    private val analyticsRequestManager: AnalyticsRequestManager,
    private val userManager: UserManager,
    internal val scrubbingService: ScrubbingService,
    internal val pendingMessagesStore: PendingMessagesStore,
    @Named("gson")
    private val gson: Gson,
    @Named("main")
    internal val scheduler: Scheduler
) : Serializable, SocketConnectionStatusObserver {

    companion object {
        internal val TAG: String = ChatRepository::class.java.simpleName

        /**
         * The three upload constants below are public, so code outside this class can read them:
         * JPEG quality 70, maximum size 1024 and the MIME type string.
         */
        internal const val MAX_AUTOCOMPLETE_CONCURRENT_REQUEST_COUNT = 10
        internal const val THROTTLE_AUTOCOMPLETE_REQUEST_MS: Long = 100
        const val UPLOAD_IMAGE_COMPRESSION_QUALITY = 70

        const val UPLOAD_IMAGE_MAX_SIZE = 1024

        const val UPLOAD_IMAGE_MIME_TYPE = "image/jpeg"
    }

    /**
     * Holds the enter-chat request that is waiting to be sent. onConnectionStatusChange reads it
     * to choose between sending enter-chat and fetching newer events. A successful
     * makeEnterChatRequest resets it to null, and so does makeAskRequest.
     */
    var pendingEnterChatData: EnterChatData? = null

    /**
     * A single slot for an upload attempted while offline. A second offline upload replaces the
     * first, so only the latest file is sent after reconnecting.
     */
    private var pendingUploadFileData: UploadFileData? = null

    /**
     * The subject is serialized because events are pushed from network callbacks, the main
     * scheduler and socket callbacks, and Rx requires onNext calls to be serialized.
     * PublishSubject does not replay, so a listener only receives events emitted after it
     * subscribes.
     */
    val eventSubject: Subject<ChatRepositoryBaseEvent> = PublishSubject.create<ChatRepositoryBaseEvent>().toSerialized()
    internal var pendingAutocompleteRequestTexts: MutableList<String> = ArrayList()

    private val autocompleteRequestThrottler: Throttler by lazy(AutocompleteThrottlerFactory)

    val connectionStatus: SocketConnectionStatus
        get() = socketConnection.connectionStatus

    val events: List<ASAPPEvent>
        get() = eventLog.getEvents()

    val messages: List<ASAPPChatMessage>
        get() = eventLog.getMessages()

    val isConnected: Boolean
        get() = socketConnection.isConnected

    val user: ASAPPUser?
        get() = userManager.user

    /**
     * Walks the event list from newest to oldest and returns the chat message of the most recent
     * reply event. For events [A reply, B other, C reply], it returns C's message. It returns null
     * when no event is a reply.
     */
    val lastRelevantReplyMessage: ASAPPChatMessage?
        get() = events
            .reversed()
            .filter { event: ASAPPEvent ->
                event.isChatMessageReply()
            }
            .map { event: ASAPPEvent ->
                event.chatMessage
            }
            .firstOrNull()

    /**
     * None of these four subscriptions is disposed, so they stay active for the lifetime of this
     * singleton. Any error on a source stream ends that subscription after the warning is logged.
     */
    init {
        eventLog.eventLogSubject.subscribe(
            { event: EventLogBaseEvent -> onEventLogEvent(event) },
            { e: Throwable ->
                ASAPPLog.w(TAG, "Error getting event", e)
            }
        )
        configManager.configSubject.subscribe(
            { onConfigUpdated(it) },
            { e: Throwable ->
                ASAPPLog.w(TAG, "Error getting config updated event", e)
            }
        )
        userManager.userSubject.subscribe(
            { user: ASAPPUser ->
                onUserUpdated(
                    user
                )
            },
            { e: Throwable ->
                ASAPPLog.w(TAG, "Error getting user updated event", e)
            }
        )
        authManager.authStatusSubject.subscribe(
            { status: AuthStatusUpdate ->
                onAuthStatusUpdated(
                    status
                )
            },
            { e: Throwable ->
                ASAPPLog.w(TAG, "Error getting auth status updated event", e)
            }
        )

        // Registering itself lets the CONNECTED branch below replay pending enter-chat and upload
        // work on every reconnect.
        addConnectionStatusObserver(this)
    }

    override fun onConnectionStatusChange(status: SocketConnectionStatus) {
        when (status) {
            // On each connect the repository either sends a parked enter-chat request or catches
            // up with newer events, not both. After a successful enter-chat, the pending data is
            // null, so the next reconnect fetches newer events instead.
            SocketConnectionStatus.CONNECTED -> {
                if (pendingEnterChatData != null) {
                    ASAPPLog.d(TAG, "Got connected. Making pending enter chat request")
                    makeEnterChatRequest().subscribe(
                        { ASAPPLog.d(TAG, "makeEnterChatRequest completed") },
                        { e: Throwable ->
                            ASAPPLog.w(TAG, "Error making enter chat request", e)
                        }
                    )
                } else {
                    ASAPPLog.d(TAG, "Got connected. Fetching newer events")
                    fetchNewerEvents().subscribe(
                        { ASAPPLog.d(TAG, "Fetched events completed") },
                        { e: Throwable ->
                            ASAPPLog.w(TAG, "Error fetching events", e)
                        }
                    )
                }

                if (pendingUploadFileData != null) {
                    // The result is not awaited, and the slot is cleared just after this call
                    // whether or not the upload succeeds. A failed replayed upload is therefore
                    // not queued again.
                    uploadMessageAttachment(pendingUploadFileData!!).subscribe(
                        { ASAPPLog.d(TAG, "pending photo upload completed") },
                        { e: Throwable ->
                            ASAPPLog.w(TAG, "Error uploading pending photo", e)
                        }
                    )
                }
                pendingUploadFileData = null
            }
            else -> {}
        }
    }

    /**
     * Socket observer callback, turned into an AuthRetryingEvent for UI listeners.
     */
    override fun onTooManyRetries() {
        eventSubject.onNext(AuthRetryingEvent)
    }

    private fun onAuthStatusUpdated(statusUpdate: AuthStatusUpdate) {
        // Only the token-expired and invalid-auth errors produce UI events. Every other status
        // update is ignored.
        when (statusUpdate.error) {
            AuthError.TOKEN_EXPIRED_ERROR -> eventSubject.onNext(AuthTokenExpiredErrorEvent)
            AuthError.AUTH_INVALID -> eventSubject.onNext(LoginRequiredEvent)
            else -> {}
        }
    }

    fun addConnectionStatusObserver(observer: SocketConnectionStatusObserver) {
        socketConnection.addConnectionStatusObserver(observer)
    }

    fun removeConnectionStatusObserver(observer: SocketConnectionStatusObserver) {
        socketConnection.removeConnectionStatusObserver(observer)
    }

    fun retryConnection() {
        socketConnection.connect()
    }

    /**
     * Creates the pending enter-chat data if there is none, then overwrites only the fields passed
     * as non-null. For example, calling with an intent and later with only proactiveData leaves
     * both set.
     */
    fun triggerEnterChatDataIfNeeded(proactiveData: String? = null, asappIntent: Map<String, Any>? = null) {
        if (pendingEnterChatData == null) {
            pendingEnterChatData = EnterChatData()
        }
        if (proactiveData != null && pendingEnterChatData != null) {
            pendingEnterChatData?.apply {
                this.proactiveData = proactiveData
            }
        }
        if (asappIntent != null) {
            pendingEnterChatData?.apply {
                this.asappIntent = asappIntent
            }
        }
    }

    fun onChatStarted(): Completable {
        // When offline or with nothing pending, this completes without a request. The CONNECTED
        // handler sends the pending data later.
        return if (isConnected && pendingEnterChatData != null) {
            makeEnterChatRequest()
        } else Completable.complete()
    }

    fun makeEnterChatRequest(): Completable {
        // Falls back to default data so that an enter-chat is always sent, even if nothing was
        // triggered first.
        var enterChatData = pendingEnterChatData
        if (enterChatData == null) {
            enterChatData = EnterChatData()
        }

        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to make enter chat request since not connected. Will retry when connected")
            // Stores the data so the CONNECTED branch of onConnectionStatusChange sends it after
            // reconnecting. The caller still gets a completed Completable.
            pendingEnterChatData = enterChatData
            return Completable.complete()
        }

        // The metric starts when this method is called, not when the returned Completable is
        // subscribed. The flag passed is true for a non-anonymous user.
        metricsManager.start(Event.ENTER_CHAT, !userManager.user.isAnonymousUser())
        return conversationRequestManager.enterChat(enterChatData.proactiveData, enterChatData.asappIntent)
            .doOnComplete {
                ASAPPLog.d(TAG, "enterChat request succeeded")
                // Only success clears the pending data. After a failure it stays set, so the next
                // CONNECTED status retries enter-chat.
                pendingEnterChatData = null
                eventSubject.onNext(EnterChatRequestSuccessEvent)
                metricsManager.end(Event.ENTER_CHAT)
            }
            .doOnError { e: Throwable? ->
                ASAPPLog.w(TAG, "enterChat request failed", e)
                eventSubject.onNext(EnterChatRequestFailedEvent)
                metricsManager.cancel(Event.ENTER_CHAT)
            }
    }

    fun makeAskRequest(): Completable {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to make ask request since not connected")
            eventSubject.onNext(AskRequestFailedEvent)
            return Completable.complete()
        }
        // The intent is read and the pending data cleared before the request runs, so no
        // enter-chat is sent for it later. A failed ask does not restore the intent.
        val asappIntent = pendingEnterChatData?.asappIntent
        pendingEnterChatData = null
        return conversationRequestManager.ask(asappIntent)
            .doOnComplete {
                ASAPPLog.d(TAG, "ask request succeeded")
                eventSubject.onNext(AskRequestCompletedEvent)
            }
            .doOnError { e: Throwable? ->
                ASAPPLog.w(TAG, "ask request failed", e)
                eventSubject.onNext(AskRequestFailedEvent)
            }
    }

    fun clearCachedEvents() {
        eventLog.clearCachedEvents()
    }

    fun clearSession() {
        // Cached events are cleared first, then the auth session.
        clearCachedEvents()
        authManager.clearCachedSession()
    }

    fun getConversationStatus(conversationStatusListener: ASAPPConversationStatusListener) {
        ASAPPLog.d(TAG, "getConversationStatus()")
        // Waits for the authenticated Completable, then runs the status request. Success and
        // failure are delivered to the listener on the injected main scheduler. The returned
        // Disposable is not kept, so the call cannot be cancelled.
        authManager.createAuthenticatedCompletable()
            .andThenRun { conversationRequestManager.getConversationStatus() }
            .observeOn(scheduler)
            .subscribe(
                ConversationStatusSuccessConsumer(conversationStatusListener),
                ConversationStatusErrorConsumer(conversationStatusListener)
            )
    }

    /**
     * Offline sends produce both a MessageSendFailEvent and an error Completable. Empty text
     * completes with nothing sent. The scrubbed text is sent, while a pending message keeps the
     * unscrubbed rawText for display.
     */
    fun sendTextMessage(rawText: String): Completable {
        // The connection is checked before the empty-text case, so even empty text fails with an
        // event and an error while offline.
        if (!isConnected) {
            ASAPPLog.d(TAG, "(sendTextMessage) Unable to send text message since not connected")
            eventSubject.onNext(MessageSendFailEvent("(sendTextMessage) Unable to send text message since not connected"))
            return createCompletableError("(sendTextMessage) Unable to send text message since not connected")
        }
        return if (rawText.isEmpty()) {
            Completable.complete()
        } else scrubbingService.scrubString(
            rawText,
            TextMessageRuleFilter
        )
            .flatMapCompletable(SendTextMessageMapper(this, rawText))
    }

    private fun sendSRSMessage(
        text: String?,
        data: String? = null,
        classification: String? = null,
        parentEventLogSeq: Int? = null,
        autocompleteMetadata: AutocompleteMetadata? = null
    ): Completable {
        // Unlike sendTextMessage, whitespace-only text also completes without sending anything.
        return if (text == null || text.isBlank()) {
            Completable.complete()
        } else scrubbingService.scrubString(
            text,
            SrsTextRuleFilter
        )
            .flatMapCompletable(
                SrsMessageSendMapper(this, text, data, classification, parentEventLogSeq, autocompleteMetadata)
            )
    }

    internal fun signalSendMessageError(sendRequest: Single<ResponseStatus>): Completable {
        // The network result is turned into success or a typed failure. Each failure emits a UI
        // event and also errors the Completable, with the ResponseStatus string in the exception
        // message.
        return sendRequest.flatMapCompletable {
            if (it.hasGoodStatus) {
                Completable.complete()
            } else {
                // Only the exact error message "message_too_large" maps to
                // MessageTooLargeToSendError. A null error, or any other message, gives
                // MessageSendFailEvent("Unknown error").
                val errorMessage: String = when (it.error?.message) {
                    "message_too_large" -> {
                        eventSubject.onNext(MessageTooLargeToSendError)
                        "Long message error: $it"
                    }
                    else -> {
                        eventSubject.onNext(MessageSendFailEvent("Unknown error"))
                        "Error sending message: $it"
                    }
                }
                createCompletableError(errorMessage)
            }
        }
    }

    /**
     * Every error Completable built here wraps the message in an IllegalStateException, so
     * subscribers can tell these failures apart by type.
     */
    private fun createCompletableError(message: String): Completable {
        return Completable.error(IllegalStateException(message))
    }

    fun retrySendTextMessage(chatMessage: ASAPPChatMessage): Completable {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to send text message since not connected")
            eventSubject.onNext(MessageSendFailEvent("Retry failed. Not connected."))
            return createCompletableError("Unable to send text message since not connected")
        }
        // The store is notified before the resend. A message with null text becomes an empty
        // string, which sendTextMessage completes without sending anything.
        pendingMessagesStore.notifyOfRetry(chatMessage)
        return sendTextMessage(chatMessage.text.orEmpty())
    }

    fun sendUserTypingPreview(text: String): Completable {
        // Typing previews are dropped silently while offline, with no event and no error. Text is
        // scrubbed before it reaches the server.
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to send typing preview since not connected")
            return Completable.complete()
        }
        return scrubbingService.scrubString(
            text,
            UserTypingPreviewFilter
        )
            .flatMapCompletable { scrubbedText: String ->
                conversationRequestManager.notifyTyping(scrubbedText)
            }
    }

    fun uploadMessageAttachment(fileData: UploadFileData): Completable {
        if (!isConnected) {
            ASAPPLog.d(
                TAG,
                "(uploadMessageAttachment) Unable to send file message since not connected. " +
                        "Will retry after connection."
            )
            // Parks the file for the CONNECTED handler and reports success to the caller right
            // away.
            pendingUploadFileData = fileData
            return Completable.complete()
        }
        val byteArray = fileData.byteArray
        // Checked only after the connection check, so an empty file attempted while offline is
        // still parked and only rejected on replay.
        if (byteArray == null || byteArray.isEmpty()) {
            ASAPPLog.w(TAG, "(uploadMessageAttachment) Can't upload: empty array.")
            return Completable.complete()
        }
        ASAPPLog.d(
            TAG,
            "(uploadMessageAttachment) type=" + fileData.mimeType + ", size=" + byteArray.size
        )
        val mimeType = fileData.mimeType
        // The size sent is the raw byte count, not the Base64 length. For example, 3000 bytes are
        // reported as 3000, while the encoded string is 4000 characters.
        val size = byteArray.size
        val width = fileData.width
        val height = fileData.height
        // NO_WRAP produces a single line with no inserted line breaks, suitable for embedding in a
        // request body.
        val base64Image = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        return conversationRequestManager.uploadMessageAttachment(mimeType, size, width, height, base64Image)
            .doOnComplete {
                ASAPPLog.d(TAG, "(uploadMessageAttachment) Picture sent successfully")
                eventSubject.onNext(FileMessageUploadSuccess(fileData))
            }
            .doOnError { e: Throwable? ->
                ASAPPLog.w(TAG, "(uploadMessageAttachment) Picture send failed", e)
                eventSubject.onNext(FileMessageUploadError(fileData))
            }
    }

    fun endAgentConversation(): Completable {
        // Ending the conversation while offline completes quietly, and the caller is not told that
        // nothing was sent.
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to end conversation since not connected")
            return Completable.complete()
        }
        return conversationRequestManager.endConversation()
    }

    fun fetchAutocompleteSuggestions(currentText: String) {
        // Empty text, and any text while offline, returns before anything is posted to the
        // throttler.
        if (currentText.isEmpty()) {
            ASAPPLog.d(
                TAG,
                "Not making autocomplete request since current text empty. " +
                        "Also canceling any pending requests."
            )
            return
        }
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to fetch autocomplete suggestions since not connected.")
            return
        }
        // Each request is posted through the throttler, built with a 100 ms interval.
        autocompleteRequestThrottler.post(AutocompleteFetchTask(this, currentText))
    }

    fun fetchCurrentEvents(): Completable {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to get current events since not connected")
            return createCompletableError("Unable to get current events since not connected")
        }
        ASAPPLog.d(TAG, "Fetching current messages")
        // Cached messages are reported at once with a default CurrentMessagesFetchedEvent, and
        // then only events newer than the cache are fetched. Without a cache, the full current
        // list is fetched and cached before the event is emitted.
        return if (messages.isNotEmpty()) {
            ASAPPLog.d(TAG, "Current messages found in cache. Also fetching newer messages")
            eventSubject.onNext(CurrentMessagesFetchedEvent())
            fetchNewerEvents()
        } else {
            conversationRequestManager.getCurrentEvents()
                .doOnSuccess { eventsResponse: EventsResponse ->
                    ASAPPLog.d(TAG, "Fetched current messages")
                    // The cache is written before the event is emitted, so listeners reading
                    // messages see the new list.
                    eventLog.cacheCurrentEvents(eventsResponse.eventList)
                    eventSubject.onNext(CurrentMessagesFetchedEvent(eventsResponse.isLiveChat))
                }
                .doOnError { e: Throwable? ->
                    ASAPPLog.w(TAG, "error getting current messages", e)
                    eventSubject.onNext(CurrentMessagesFetchFailedEvent)
                }
                .toCompletable()
        }
    }

    /**
     * Fire-and-forget: this method returns nothing, and every outcome, including offline, is
     * reported only through eventSubject.
     */
    fun fetchOlderEvents() {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to get older events since not connected")
            eventSubject.onNext(OlderMessagesFetchFailedEvent)
            return
        }
        val firstEventLogSeq = eventLog.getFirstEventLogSeq()
        // A null first sequence means the cache is empty. Paging back is refused until
        // fetchCurrentEvents has filled it.
        if (firstEventLogSeq == null) {
            ASAPPLog.d(
                TAG,
                "Don't have any messages. They should be fetched when fetching the current events"
            )
            eventSubject.onNext(OlderMessagesFetchFailedEvent)
            return
        }
        // Sequence 1 is treated as the first event of the conversation, so there is nothing older
        // to request.
        if (firstEventLogSeq == 1) {
            ASAPPLog.d(TAG, "Reached start of events list")
            eventSubject.onNext(ReachedStartOfListEvent)
            return
        }
        ASAPPLog.d(
            TAG,
            "Fetching older messages before seq = $firstEventLogSeq"
        )
        // For a first cached seq of 41, this requests the events before 41. Only the messages the
        // cache reports as new are forwarded.
        conversationRequestManager.getEventsBeforeSeq(firstEventLogSeq)
            .subscribe(
                { eventsResponse: EventsResponse ->
                    ASAPPLog.d(TAG, "Older messages fetched")
                    val newMessages: List<ASAPPChatMessage> =
                        eventLog.cacheEventsAndReturnNewerMessages(eventsResponse.eventList)
                    eventSubject.onNext(OlderMessagesFetchedEvent(newMessages))
                },
                { error: Throwable? ->
                    ASAPPLog.w(TAG, "Error fetching older messages", error)
                    eventSubject.onNext(OlderMessagesFetchFailedEvent)
                }
            )
    }

    fun fetchNewerEvents(): Completable {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to get newer events since not connected")
            return createCompletableError("Unable to get newer events since not connected")
        }
        val lastEventLogSeq = eventLog.getLastEventLogSeq()
        // A last sequence of 0 is treated as an empty log and falls back to a full current-events
        // fetch.
        return if (lastEventLogSeq == 0) {
            ASAPPLog.d(TAG, "No messages exist. Fetching current messages")
            fetchCurrentEvents()
        } else {
            ASAPPLog.d(TAG, "Fetching newer messages after seq = $lastEventLogSeq")
            conversationRequestManager.getEventsAfterSeq(lastEventLogSeq)
                .doOnSuccess { eventsResponse: EventsResponse ->
                    val responseEvents = eventsResponse.eventList
                    // A null or empty response ends the success handler early, so no
                    // NewerMessagesFetchedEvent is emitted.
                    if (responseEvents == null || responseEvents.isEmpty()) {
                        ASAPPLog.d(TAG, "No new events fetched - empty list")
                        return@doOnSuccess
                    }
                    ASAPPLog.d(TAG, "Newer messages fetched")
                    val newMessages = eventLog.cacheEventsAndReturnNewerMessages(eventsResponse.eventList)
                    eventSubject.onNext(
                        NewerMessagesFetchedEvent(
                            newMessages,
                            eventsResponse.isLiveChat
                        )
                    )
                }
                .doOnError { e: Throwable? ->
                    ASAPPLog.w(TAG, "Error fetching newer events", e)
                }.toCompletable()
        }
    }

    fun reportEventWithLastMessage(
        name: AnalyticsEventName,
        lastMessageMetadata: JsonObject?,
        buttonText: String?
    ): Completable {
        // The analytics reporters below pass their arguments straight to AnalyticsRequestManager,
        // without checking the connection.
        return analyticsRequestManager.sendEventWithLastMessage(name, lastMessageMetadata, buttonText)
    }

    fun reportQuickReplySelected(
        quickReplyText: String,
        messageMetadata: JsonObject?,
        actionMetadata: JsonObject?
    ): Completable {
        return analyticsRequestManager.sendQuickReplySelectedEvent(quickReplyText, messageMetadata, actionMetadata)
    }

    fun reportViewDismissed(metadata: JsonObject): Completable {
        return analyticsRequestManager.sendViewDismissedEvent(metadata)
    }

    fun reportActionLinkSelected(actionLink: ASAPPActionLink, linkText: String?): Completable {
        // The org.json metadata is converted to a Gson JsonObject. If the conversion yields null,
        // no analytics event is sent and the Completable just completes.
        val metadata = ASAPPUtil.orgJSONObjectToJsonObject(actionLink.metadata)
        return if (metadata != null) {
            analyticsRequestManager.sendActionLinkSelectedEvent(metadata, actionLink.link, linkText)
        } else Completable.complete()
    }

    fun getSDKSettings(): Single<SDKSettings> {
        return conversationRequestManager.getSDKSettings()
    }

    fun refreshUserContext(): Completable {
        return conversationRequestManager.updateContext()
    }

    fun sendSRSQuestion(text: String, autocompleteMetadata: AutocompleteMetadata?): Completable {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to send SRS question since not connected")
            eventSubject.onNext(MessageSendFailEvent("SRS question not connected"))
            return createCompletableError("Unable to send SRS question since not connected")
        }
        // Any failure from sendSRSMessage is replaced by a new IllegalStateException, so the
        // original cause does not reach the subscriber.
        return if (text.isEmpty()) { Completable.complete() } else {
            sendSRSMessage(text, autocompleteMetadata = autocompleteMetadata)
                .onErrorResumeNext { createCompletableError("") }
        }
    }

    fun sendSRSTreewalk(
        classification: String?,
        messageText: String?,
        data: HashMap<String, Any>?,
        parentEventLogSeq: Int
    ): Completable {
        // While offline this emits MessageSendFailEvent but returns a completed Completable,
        // unlike sendSRSQuestion, which returns an error.
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to send SRS treewalk since not connected")
            eventSubject.onNext(MessageSendFailEvent("SRS treewalk not connected"))
            return Completable.complete()
        }
        return sendSRSMessage(
            messageText,
            ASAPPUtil.gsonStringifyMap(data),
            classification,
            parentEventLogSeq
        )
    }

    fun resolveLink(actionLink: ASAPPActionLink): Completable {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to resolve link since not connected")
            return Completable.complete()
        }
        // The resolved action is published as a PerformActionChatRepositoryEvent so that UI
        // listeners carry it out. The caller only learns whether resolution finished.
        return conversationRequestManager.resolveLinkToAction(actionLink)
            .doOnSuccess { finalAction: ASAPPAction ->
                eventSubject.onNext(
                    PerformActionChatRepositoryEvent(finalAction)
                )
            }
            .toCompletable()
    }

    fun getComponentView(viewName: String, data: JSONObject?): Maybe<JSONObject> {
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to get component view since not connected")
            // Offline callers get an empty Maybe rather than an error, so they cannot tell it
            // apart from a request that returned no view.
            return Maybe.empty()
        }
        val dataStr = data?.toString()
        return conversationRequestManager.getComponentView(viewName, dataStr)
            .map { rawView: JsonObject ->
                JSONObject(gson.toJson(rawView))
            }
            .toMaybe()
    }

    fun performFinishAction(action: ASAPPActionFinish?) {
        eventSubject.onNext(FinishActionChatRepositoryEvent(action))
    }

    fun performActionCompleted(action: ASAPPAction) {
        eventSubject.onNext(ActionCompletedChatRepositoryEvent(action))
    }

    private fun onEventLogEvent(e: EventLogBaseEvent) {
        // Login and token events from the log become the matching repository events. A future
        // event triggers a newer-events fetch. Received events go to listeners, except
        // REFRESH_CONTEXT, which only refreshes the user context.
        when {
            e is EventLogLoginRequired -> eventSubject.onNext(LoginRequiredEvent)
            e is EventLogTokenExpiredError -> eventSubject.onNext(AuthTokenExpiredErrorEvent)
            e is EventLogFutureEvent -> {
                fetchNewerEvents().subscribe(
                    { },
                    { error: Throwable ->
                        ASAPPLog.w(TAG, "Error fetching newer events", error)
                    }
                )
            }
            e is EventLogEventReceived -> when (e.event.ephemeralTypeEnum) {
                EphemeralType.REFRESH_CONTEXT -> refreshUserContext().subscribe(
                    { },
                    { error: Throwable ->
                        ASAPPLog.w(TAG, "Error refreshing user context", error)
                    }
                )
                else -> eventSubject.onNext(EventReceivedEvent(e.event))
            }
            else -> {}
        }
    }

    private fun onConfigUpdated(config: ASAPPConfig) {
        // Every config emission clears the cached events. The config value itself is not read.
        eventLog.clearCachedEvents()
    }

    private fun onUserUpdated(newUser: ASAPPUser) {
        // Every user emission clears the cached events. The new user value is not read.
        eventLog.clearCachedEvents()
    }

    private fun actionAPI(action: ASAPPActionAPI, actionData: HashMap<String, Any>, container: SRSComponentData?, parentEventLogSeq: Int, isInsideInlineForm: Boolean) {
        // While offline, the UI gets both an error and a completion event, so anything waiting on
        // the action is released.
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to make api request since not connected")
            eventSubject.onNext(ApiRequestErrorChatRepositoryEvent())
            eventSubject.onNext(ActionCompletedChatRepositoryEvent(action))
            return
        }
        // Results are observed on the main scheduler because the handlers may refresh a
        // container's views.
        conversationRequestManager.makeApiRequest(action.requestPath, actionData, parentEventLogSeq)
            .observeOn(scheduler)
            .subscribe(
                { response ->
                    ASAPPLog.d(TAG, "API request succeeded")
                    // A null parsed response emits no outcome event, and only the completion event
                    // below is sent.
                    response.parsedResponse?.let { actionResponse ->
                        when (actionResponse.type) {
                            ASAPPAPIActionResponse.Type.ERROR ->
                                eventSubject.onNext(ApiRequestErrorChatRepositoryEvent(actionResponse.error, isInsideInlineForm))
                            ASAPPAPIActionResponse.Type.COMPONENT_VIEW -> {
                                val style = ASAPPActionComponentView.DisplayStyle.FULL
                                // A COMPONENT_VIEW response is always shown in the FULL display
                                // style. The view is required to be present for this type.
                                val view = actionResponse.view!!.toString()
                                eventSubject.onNext(DisplayComponentChatRepositoryEvent(style, view))
                            }
                            // A REFRESH_VIEW response does nothing when no container was passed
                            // in.
                            ASAPPAPIActionResponse.Type.REFRESH_VIEW -> container?.refreshWithNewContent(actionResponse.view)
                            ASAPPAPIActionResponse.Type.FINISH -> performFinishAction(actionResponse.finishAction)
                            else -> eventSubject.onNext(ApiRequestUnknownErrorChatRepositoryEvent)
                        }
                    }
                    // ActionCompletedChatRepositoryEvent is emitted after every success, and the
                    // error branch emits it too, so each subscribed request produces exactly one
                    // completion.
                    eventSubject.onNext(
                        ActionCompletedChatRepositoryEvent(action)
                    )
                },
                { error: Throwable? ->
                    ASAPPLog.w(TAG, "API request failed", error)
                    eventSubject.onNext(ApiRequestErrorChatRepositoryEvent())
                    eventSubject.onNext(ActionCompletedChatRepositoryEvent(action))
                }
            )
    }

    private fun actionHttp(asappAction: ASAPPActionHTTP, actionData: Map<String, Any>, parentEventLogSeq: Int) {
        // Unlike actionAPI, an offline HTTP action emits no event at all.
        if (!isConnected) {
            ASAPPLog.d(TAG, "Unable to make http request since not connected")
            return
        }

        conversationRequestManager
            .makeHttpRequest(asappAction, actionData, parentEventLogSeq)
            .observeOn(scheduler)
            .subscribe(
                { responseAction -> dispatchPerformActionEvent(responseAction) },
                { t ->
                    ASAPPLog.w(TAG, "HTTP request failed", t)
                }
            )
    }

    /**
     * Defaults: no component and not inside an inline form.
     */
    fun dispatchPerformActionEvent(action: ASAPPAction, component: Component? = null, isInsideInlineForm: Boolean = false) {
        eventSubject.onNext(PerformActionChatRepositoryEvent(action, component, isInsideInlineForm))
    }

    fun performAction(apiAction: ASAPPAction, container: SRSComponentData?, parentEventLogSeq: Int, isInsideInlineForm: Boolean) {
        // With no container, the action always proceeds. With a container, every required input
        // must be filled first.
        if (container == null || container.areAllRequiredInputsFilled) {
            val actionData = HashMap<String, Any>()

            // action params
            ASAPPUtil.convertJSONObject(apiAction.data)?.let {
                // Action parameters go in first, so a container input with the same key overrides
                // them. For example, data {"id":1} with input {"id":2} sends 2.
                actionData.putAll(it)
            }

            // parameters gathered from SRS component container wrapper
            container?.inputFieldsWithNameAndValue?.let { inputFields ->
                actionData.putAll(inputFields)
            }

            // Only HTTP and API actions are executed here. Any other action type passes the input
            // check and then does nothing.
            if (apiAction is ASAPPActionHTTP) {
                actionHttp(apiAction, actionData, parentEventLogSeq)
            } else if (apiAction is ASAPPActionAPI) {
                actionAPI(apiAction, actionData, container, parentEventLogSeq, isInsideInlineForm)
            }
        } else {
            ASAPPLog.w(TAG, "(performAction) Some required fields are missing!")
            // No request is made. Listeners are told which form context had missing inputs.
            eventSubject.onNext(PerformActionRequiredInputsMissingChatRepositoryEvent(isInsideInlineForm))
        }
    }

    /**
     * Subscribes the container to eventSubject through workOnMainThread. The caller owns the
     * returned Disposable and must dispose it to detach the container.
     */
    fun setContainerListeners(container: Container): Disposable =
        workOnMainThread(
            eventSubject,
            ContainerEventListener(container),
            ContainerErrorLogger
        )
}
