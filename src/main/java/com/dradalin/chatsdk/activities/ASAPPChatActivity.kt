/*
 * Drives the chat screen by turning repository, socket, pending-message and view events into store
 * dispatches or direct view changes. onCreate must inject first, then inflate the layout, wire the
 * views, and subscribe to the store, the connection status and both event streams on the main
 * thread. Store updates come back through newState, which compares each new UIState with the one
 * kept in uiState before replacing it. Composer typing feeds the autocomplete keystroke counters
 * and metadata, and sendComposerText passes these to the send request. onDestroy undoes every
 * registration made in onCreate, but only when injection happened.
 */
package com.dradalin.chatsdk.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.fragment.app.DialogFragment

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.TextType
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.chatmessages.ASAPPChatPendingMessage
import com.dradalin.chatsdk.chatmessages.AutocompleteMetadata
import com.dradalin.chatsdk.events.ASAPPEvent
import com.dradalin.chatsdk.events.EphemeralType
import com.dradalin.chatsdk.fragments.ASAPPBottomSheetConfirmationDialogFragment
import com.dradalin.chatsdk.metrics.Count
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.models.ContinueFlowEvent
import com.dradalin.chatsdk.models.SDKSettings
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.repository.UploadFileData
import com.dradalin.chatsdk.repository.event.AskRequestCompletedEvent
import com.dradalin.chatsdk.repository.event.AskRequestFailedEvent
import com.dradalin.chatsdk.repository.event.AuthRetryingEvent
import com.dradalin.chatsdk.repository.event.AuthTokenExpiredErrorEvent
import com.dradalin.chatsdk.repository.event.AutocompleteSuggestionsFetchedEvent
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.CurrentMessagesFetchFailedEvent
import com.dradalin.chatsdk.repository.event.CurrentMessagesFetchedEvent
import com.dradalin.chatsdk.repository.event.EnterChatRequestFailedEvent
import com.dradalin.chatsdk.repository.event.EnterChatRequestSuccessEvent
import com.dradalin.chatsdk.repository.event.EventReceivedEvent
import com.dradalin.chatsdk.repository.event.FileMessageUploadError
import com.dradalin.chatsdk.repository.event.LoginRequiredEvent
import com.dradalin.chatsdk.repository.event.MessageSendFailEvent
import com.dradalin.chatsdk.repository.event.MessageTooLargeToSendError
import com.dradalin.chatsdk.repository.event.NewerMessagesFetchedEvent
import com.dradalin.chatsdk.repository.settings.SettingsManager
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatus
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatusObserver
import com.dradalin.chatsdk.repository.storage.NewPendingMessageEvent
import com.dradalin.chatsdk.repository.storage.PendingMessageRemovedEvent
import com.dradalin.chatsdk.repository.storage.PendingMessageStoreEvent
import com.dradalin.chatsdk.repository.storage.PendingMessageUpdateEvent
import com.dradalin.chatsdk.requestmanager.AnalyticsEventName
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.state.AutoSuggestState
import com.dradalin.chatsdk.state.AutoSuggestionFetched
import com.dradalin.chatsdk.state.DidAskNewQuestion
import com.dradalin.chatsdk.state.DidWaitInInsetState
import com.dradalin.chatsdk.state.EnterChatFailed
import com.dradalin.chatsdk.state.EnterChatSuccess
import com.dradalin.chatsdk.state.InlineFormDisplayed
import com.dradalin.chatsdk.state.InputState
import com.dradalin.chatsdk.state.KeyboardStatusChanged
import com.dradalin.chatsdk.state.MessageSendFailed
import com.dradalin.chatsdk.state.NoReplies
import com.dradalin.chatsdk.state.QuickReplyTapped
import com.dradalin.chatsdk.state.SDKSettingsUpdated
import com.dradalin.chatsdk.state.Store
import com.dradalin.chatsdk.state.StoreSubscriber
import com.dradalin.chatsdk.state.TextMessageSent
import com.dradalin.chatsdk.state.UIState
import com.dradalin.chatsdk.state.UserQueryChanged
import com.dradalin.chatsdk.utils.ASAPPConstants
import com.dradalin.chatsdk.utils.ASAPPMediaUtil
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker
import com.dradalin.chatsdk.utils.Debouncer
import com.dradalin.chatsdk.utils.getConfirmationDialogFragmentForTag
import com.dradalin.chatsdk.utils.hideKeyboard
import com.dradalin.chatsdk.utils.isDialogFragmentVisible
import com.dradalin.chatsdk.utils.showConfirmationBottomSheetDialog
import com.dradalin.chatsdk.utils.showKeyboard
import com.dradalin.chatsdk.views.ASAPPButtonItem
import com.dradalin.chatsdk.views.ASAPPChatMessagesView
import com.dradalin.chatsdk.views.ASAPPFullScreenErrorView
import com.dradalin.chatsdk.views.ASAPPNewMessageIndicatorView
import com.dradalin.chatsdk.views.ASAPPQuickRepliesContainer
import com.dradalin.chatsdk.views.ASAPPTextView
import com.dradalin.chatsdk.views.FeedbackBannerView
import com.dradalin.chatsdk.views.FeedbackData
import com.dradalin.churros.rx.workOnMainThread
import com.dradalin.churros.setPresent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import org.json.JSONObject

import javax.inject.Inject

/**
 * The chat screen. The message list keeps itself in step with the repository; this screen joins
 * the rest: the store and its UI state (quick replies, new question, composer, suggestions,
 * keyboard), the pending messages, the connection feedback and full-screen errors, entering the
 * chat, the SDK settings, the inline form, the continue-flow sheet, the user login result and
 * picture upload.
 */
internal class ASAPPChatActivity : BaseASAPPActivity(),
    StoreSubscriber,
    ASAPPQuickRepliesContainer.Listener,
    SocketConnectionStatusObserver,
    ASAPPBottomSheetConfirmationDialogFragment.Listener {

    companion object {
        private val TAG: String = ASAPPChatActivity::class.java.simpleName

        /**
         * Lets the continue-flow sheet be found again by fragment tag, to show, re-listen to or
         * dismiss it, including after the screen is recreated.
         */
        private const val TAG_CONTINUE_FLOW_SHEET = "ContinueFlowSheet"

        /**
         * How long the input waits in Inset for a reply before the new-question option is added.
         */
        private const val INSET_WAIT_MS = 5_000L

        /**
         * Share of the window the soft keyboard must cover to count as shown.
         */
        private const val KEYBOARD_MIN_HEIGHT_RATIO = 0.15

        /**
         * Callers start the chat screen with this explicit intent.
         */
        fun newIntent(context: Context): Intent = Intent(context, ASAPPChatActivity::class.java)
    }

    /**
     * Filled by the graph injection in onCreate; being lateinit, reading it when injection was
     * skipped throws, which is why onDestroy checks wasDaggerInjected.
     */
    @Inject
    lateinit var store: Store

    /**
     * Read for the cached SDK settings in onCreate and for the allowed upload MIME types in
     * pickMedia.
     */
    @Inject
    lateinit var settingsManager: SettingsManager

    /**
     * onDestroy checks it to decide whether this screen may drop the single store subscription.
     */
    @Inject
    lateinit var activityLifecycleTracker: ActivityLifecycleTracker

    /**
     * Holds the long-lived subscriptions from onCreate and fetchSDKSettings; onDestroy clears it
     * so no event or settings response reaches a destroyed screen.
     */
    private val chatDisposables = CompositeDisposable()
    /**
     * Started when the input enters Inset and stopped when it leaves or the screen is destroyed.
     */
    private val insetWaitDebouncer = Debouncer()
    /**
     * Delays the CONNECTING banner; a CONNECTED or DISCONNECTED status or onDestroy cancels it
     * before it fires.
     */
    private val connectingFeedbackDebouncer = Debouncer()

    /**
     * Starts at UIState.default. Handlers read chatState flags from it, and newState compares
     * against it to detect transitions.
     */
    private var uiState: UIState = UIState.default
    /**
     * Keeps the last reported keyboard state, so the layout listener dispatches only changes.
     */
    private var isKeyboardVisible = false

    /**
     * Set while the composer is filled from a suggestion, so that change is not counted as typing.
     */
    private var isFillingSuggestion = false
    /**
     * Counts composer changes typed before a suggestion is picked; an empty composer resets it,
     * and it goes into AutocompleteMetadata on selection.
     */
    private var keystrokesBeforeSelection = 0
    /**
     * Once a suggestion is tapped, further typing increments its keystrokesAfterSelection and the
     * SRS question carries it; emptying the composer sets it back to null.
     */
    private var autocompleteMetadata: AutocompleteMetadata? = null

    /**
     * Each of these getters calls findViewById on every access, with no caching, so none of them
     * may be read before setContentView.
     */
    private val messagesView: ASAPPChatMessagesView
        get() = findViewById(R.id.messagesView)
    private val quickRepliesContainer: ASAPPQuickRepliesContainer
        get() = findViewById(R.id.quickRepliesContainer)
    private val feedbackBanner: FeedbackBannerView
        get() = findViewById(R.id.feedbackBanner)
    private val fullScreenError: ASAPPFullScreenErrorView
        get() = findViewById(R.id.fullScreenError)
    private val composerInput: EditText
        get() = findViewById(R.id.composerInput)

    /**
     * On every layout pass, this measures how far the visible frame's bottom sits above the decor
     * view's bottom. For example, with a root height of 2000 and a visible bottom of 1200, the gap
     * of 800 exceeds 300 (15%), so the keyboard counts as shown. A visible bottom of 1900 leaves a
     * gap of 100, which counts as hidden.
     */
    private val keyboardLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val rootView = window.decorView
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val isVisible = rootView.height - visibleFrame.bottom > rootView.height * KEYBOARD_MIN_HEIGHT_RATIO
        // Global layout fires often, so only a real change is stored and dispatched.
        if (isVisible != isKeyboardVisible) {
            isKeyboardVisible = isVisible
            store.dispatch(KeyboardStatusChanged(isVisible))
        }
    }

    /**
     * Only afterTextChanged does work. It also fires for programmatic setText calls, which is why
     * suggestion fills and post-send clearing need special handling downstream.
     */
    private val composerTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            // A null Editable is treated as empty text.
            onComposerTextChanged(s?.toString().orEmpty())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base finished the screen when the SDK is not initialized.
        if (!wasDaggerInjected) {
            // Returning here keeps the code below away from the lateinit fields, which were never
            // injected.
            return
        }
        // The base injects through its own type; this fills the chat screen's fields too.
        ASAPP.graph().inject(this)

        // The layout must be inflated before the setup calls, because the view getters look up
        // views by id.
        setContentView(R.layout.asapp_activity_chat)
        setUpToolbar()
        setUpViews()

        // The subscription is registered before the settings dispatch below and before any event
        // stream can dispatch.
        store.subscribe(this, uiState)
        // Seeds the store with the settings already cached; after the chat is entered,
        // fetchSDKSettings replaces them with fresh ones.
        store.dispatch(SDKSettingsUpdated(settingsManager.sdkSettings))
        // Balanced by removeConnectionStatusObserver in onDestroy.
        chatRepository.addConnectionStatusObserver(this)

        // Pending-message events are moved to the main thread because their handlers change the
        // message list views.
        pendingMessagesStore.getEventSubject()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { event -> onPendingMessageStoreEvent(event) },
                { error -> ASAPPLog.e(TAG, "(pendingMessagesStore.eventSubject) ", error) }
            )
            .let { chatDisposables.add(it) }
        // Repository events also arrive on the main thread; their disposable joins the others that
        // onDestroy clears.
        chatRepository.eventSubject.workOnMainThread(
            { event -> onChatRepositoryEvent(event) },
            { error -> ASAPPLog.e(TAG, "(chatRepository.eventSubject) ", error) }
        ).let { chatDisposables.add(it) }

        // A continue-flow sheet restored with the screen gets its listener back.
        getConfirmationDialogFragmentForTag(TAG_CONTINUE_FLOW_SHEET)?.listener = this

        // The spinner shows only while the repository holds no messages; a fetch success or a
        // full-screen error hides it later.
        findViewById<ProgressBar>(R.id.chatProgressBar).setPresent(chatRepository.messages.isEmpty())

        // When already connected, the queued enter-chat request goes now; otherwise on connecting.
        chatRepository.onChatStarted().subscribe(
            { ASAPPLog.d(TAG, "(onChatStarted) completed") },
            { error -> ASAPPLog.w(TAG, "(onChatStarted) failed", error) }
        )
    }

    override fun onDestroy() {
        // Without injection, none of the registrations below exist, and the lateinit fields would
        // throw if touched.
        if (wasDaggerInjected) {
            chatRepository.removeConnectionStatusObserver(this)
            // clear disposes every collected subscription but leaves the container usable.
            chatDisposables.clear()
            insetWaitDebouncer.stop()
            connectingFeedbackDebouncer.stop()
            // Removing the listener stops it from dispatching keyboard changes from a destroyed
            // window.
            window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardLayoutListener)
            // The store keeps one subscription: another chat screen still alive holds it now.
            if (!activityLifecycleTracker.hasManyChatActivities) {
                store.unsubscribe()
            }
        }
        super.onDestroy()
    }

    /**
     * The toolbar's up button simply finishes this screen.
     */
    override fun onUpClick() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a successful login acts. The login error is hidden and the connection retried
            // only if that error is showing, while performLoginAction runs either way.
            ASAPPConstants.REQUEST_USER_LOGIN -> if (resultCode == RESULT_OK) {
                if (fullScreenError.isDisplayingLoginError) {
                    fullScreenError.visibility = View.GONE
                    chatRepository.retryConnection()
                }
                performLoginAction()
            }
            // The picker's content URI goes to uploadMedia; a cancelled pick or a result without
            // data is ignored.
            ASAPPConstants.REQUEST_CODE_GET_MEDIA -> if (resultCode == RESULT_OK) {
                data?.data?.let { uploadMedia(it) }
            }
        }
    }

    /**
     * Inline forms
     */

    fun displayInlineForm(json: JSONObject) {
        // Unparseable JSON and a chat state that cannot show a form both lead to recovery instead
        // of display.
        val srsComponentData = SRSComponentData.fromJSON(json)
        if (srsComponentData == null || !uiState.chatState.canDisplayInlineForm) {
            recoverFromBadInlineForm()
            return
        }
        // The form is added to the adapter and the list scrolled so it is in view before the store
        // is told it is shown.
        messagesView.messagesAdapter.setInlineForm(srsComponentData)
        messagesView.scrollToBottom()
        store.dispatch(InlineFormDisplayed)
    }

    /**
     * Public recovery path: it restores the SRS buttons in the adapter and shows the BAD_FLOW
     * banner.
     */
    fun recoverFromBadInlineForm() {
        messagesView.messagesAdapter.recoverSrsButtons()
        feedbackBanner.setFeedback(FeedbackData.BAD_FLOW)
    }

    /**
     * StoreSubscriber
     */

    override fun newState(state: UIState) {
        val inputState = state.inputState
        when (inputState) {
            // Both states show only the new-question button in the quick-replies area.
            InputState.NewQuestionAlone, InputState.InsetWithNewQuestion -> {
                quickRepliesContainer.displayNewQuestionAlone()
            }
            // Quick replies come from the last reply in chat state, with the new-question button
            // hidden.
            InputState.QuickRepliesAlone, InputState.QuickRepliesAndComposer -> {
                quickRepliesContainer.displayQuickReplies(state.chatState.lastReply, state.canAnimate)
                quickRepliesContainer.setNewQuestionButtonVisibility(View.GONE)
            }
            // The same replies are shown with the new-question button beside them.
            InputState.QuickRepliesAndNewQuestion -> {
                quickRepliesContainer.displayQuickReplies(state.chatState.lastReply, state.canAnimate)
                quickRepliesContainer.setNewQuestionButtonVisibility(View.VISIBLE)
            }
            else -> quickRepliesContainer.visibility = View.GONE
        }

        // The divider and the composer follow hasComposer together.
        findViewById<View>(R.id.composerDivider).setPresent(inputState.hasComposer)
        findViewById<View>(R.id.composerContainer).setPresent(inputState.hasComposer)
        // The upload button also needs the chat state to allow uploads.
        findViewById<ImageButton>(R.id.composerImageButton)
            .setPresent(inputState.hasComposer && state.chatState.canDisplayUploadIcon)

        // showSuggestions rebuilds every suggestion view, so it runs only when the autosuggest
        // state differs from the previous one.
        if (state.autoSuggestState != uiState.autoSuggestState) {
            showSuggestions(state.autoSuggestState)
        }
        // Suggestions are visible only in ComposerAndSuggestions and only when there is at least
        // one.
        findViewById<LinearLayout>(R.id.autocompleteSuggestions)
            .setPresent(inputState == InputState.ComposerAndSuggestions && state.autoSuggestState.hasSuggestions)

        // The wait starts only on entering Inset. For example, Inset at 0 s and again at 3 s does
        // not restart the timer, and DidWaitInInsetState is dispatched at 5 s unless the input
        // leaves Inset first.
        if (inputState == InputState.Inset) {
            if (uiState.inputState != InputState.Inset) {
                insetWaitDebouncer.debounce(INSET_WAIT_MS, { store.dispatch(DidWaitInInsetState) }, { error ->
                    ASAPPLog.e(TAG, "(insetWaitDebouncer) ", error)
                })
            }
        } else {
            // Leaving Inset cancels a pending wait, so DidWaitInInsetState is never dispatched
            // outside Inset.
            insetWaitDebouncer.stop()
        }

        // A reply that offers no inline form takes away the one shown.
        if (!state.chatState.canDisplayInlineForm) {
            messagesView.messagesAdapter.removeInlineForm()
        }

        // Keyboard and inline-form actions come from the keyboard itself, so they don't move it.
        if (state.isReset && state.shouldChangeKeyboard) {
            // A reset that moves the keyboard focuses the composer and opens the keyboard when
            // there is a composer, and closes it otherwise.
            if (inputState.hasComposer) {
                composerInput.requestFocus()
                showKeyboard(composerInput)
            } else {
                hideKeyboard()
            }
        }

        // Assigned last so that every comparison above sees the previous state.
        uiState = state
    }

    /**
     * ASAPPQuickRepliesContainer.Listener
     */

    override fun onNewQuestionTapped() {
        // The tap is reported with the button's label before the ask request goes out.
        reportEvent(AnalyticsEventName.EVENT_NEW_QUESTION_BUTTON_TAPPED, getString(R.string.asapp_new_question))
        askNewQuestion()
    }

    override fun onQuickReplyTapped(buttonItem: ASAPPButtonItem, chatMessage: ASAPPChatMessage): Boolean {
        // A button without an action does nothing, is not reported, and returns false.
        val action = buttonItem.action ?: return false
        // The report is fire-and-forget; its result does not affect the action.
        chatRepository.reportQuickReplySelected(buttonItem.title, chatMessage.metadata, buttonItem.metadata).subscribe(
            { ASAPPLog.d(TAG, "Quick reply selected reported") },
            { error -> ASAPPLog.w(TAG, "Error reporting quick reply selected event", error) }
        )
        // performAction returns whether the action waits for a server response.
        val shouldWaitForResponse = performAction(action, message = chatMessage, buttonItem = buttonItem)
        // Only a reply that waits for the server moves the input out of the way.
        if (shouldWaitForResponse) {
            store.dispatch(QuickReplyTapped(buttonItem))
        }
        // The same flag is returned to the quick-replies container.
        return shouldWaitForResponse
    }

    /**
     * SocketConnectionStatusObserver
     */

    override fun onConnectionStatusChange(status: SocketConnectionStatus) {
        // Read once. This chat-state flag decides between the small banner and the full-screen
        // connection error.
        val canDisplayNetworkError = uiState.chatState.canDisplayNetworkError
        when (status) {
            // Cancels a delayed CONNECTING banner. The banner switches to CONNECTED only if one is
            // already showing, so a quiet reconnect shows nothing.
            SocketConnectionStatus.CONNECTED -> {
                connectingFeedbackDebouncer.stop()
                if (feedbackBanner.isDisplaying) {
                    feedbackBanner.setFeedback(FeedbackData.CONNECTED)
                }
                // Connected means authenticated: a login error shown meanwhile is over too.
                if (fullScreenError.visibility == View.VISIBLE) {
                    fullScreenError.visibility = View.GONE
                }
            }
            SocketConnectionStatus.CONNECTING -> if (canDisplayNetworkError) {
                // A short reconnect shows no banner.
                connectingFeedbackDebouncer.debounce(FeedbackBannerView.DISPLAY_DELAY_MS, {
                    feedbackBanner.setFeedback(FeedbackData.CONNECTING)
                }, { error -> ASAPPLog.e(TAG, "(connectingFeedbackDebouncer) ", error) })
            }
            // When banners are not allowed, the full-screen retry view appears, except while the
            // login error is up, which it would otherwise replace.
            SocketConnectionStatus.DISCONNECTED -> {
                connectingFeedbackDebouncer.stop()
                if (canDisplayNetworkError) {
                    feedbackBanner.setFeedback(FeedbackData.CHECK_CONNECTION)
                } else if (!fullScreenError.isDisplayingLoginError) {
                    showConnectionError { chatRepository.retryConnection() }
                }
            }
        }
    }

    override fun onTooManyRetries() {
        // The repository reports the retries as AuthRetryingEvent, handled with the other events.
    }

    /**
     * ASAPPBottomSheetConfirmationDialogFragment.Listener (the continue-flow sheet)
     */

    override fun onConfirmClick(dialogFragment: DialogFragment, extraData: Parcelable?, buttonText: String) {
        // Confirming only closes the sheet after the report; the current flow goes on.
        reportEvent(AnalyticsEventName.EVENT_CONTINUE_SHEET_CONFIRM_BUTTON_TAPPED, buttonText)
        dialogFragment.dismiss()
    }

    override fun onCancelClick(dialogFragment: DialogFragment, extraData: Parcelable?, buttonText: String) {
        reportEvent(AnalyticsEventName.EVENT_CONTINUE_SHEET_CANCEL_BUTTON_TAPPED, buttonText)
        // Abandoning the flow asks a new question; the sheet closes once it is asked.
        (dialogFragment as? ASAPPBottomSheetConfirmationDialogFragment)?.showProgressBarAndHideCancelButton()
        // The sheet stays open with its progress until AskRequestCompletedEvent dismisses it or
        // AskRequestFailedEvent restores its buttons.
        askNewQuestion()
    }

    /**
     * Setup
     */

    private fun setUpToolbar() {
        // Title and logo come from the SDK style config.
        enableToolbar()
        enableBackButton()
        val styleConfig = ASAPP.instance.getStyleConfig()
        setTitle(styleConfig.getChatActivityTitle())
        // The safe call leaves the toolbar alone if the layout has no toolbarIcon.
        findViewById<ImageView>(R.id.toolbarIcon)?.let { toolbarIcon ->
            val logo = styleConfig.getChatActivityToolbarLogo()
            // A logo value of 0 means no logo is set, and the icon is then hidden.
            if (logo != 0) {
                toolbarIcon.setImageResource(logo)
            }
            toolbarIcon.setPresent(logo != 0)
        }
    }

    private fun setUpViews() {
        // Quick-reply taps and the new-question button come back through this activity's listener
        // methods.
        quickRepliesContainer.listener = this

        with(messagesView) {
            // The message list reports its unread count, and the floating indicator displays it.
            unreadMessageCountChangedCallback = { count ->
                this@ASAPPChatActivity.findViewById<ASAPPNewMessageIndicatorView>(R.id.newMessageIndicator).updateUnreadMessageCount(count)
            }
            // Message buttons without an action are ignored. performAction's result is dropped
            // here, so unlike quick replies no QuickReplyTapped is dispatched.
            messagesAdapter.messageButtonTappedCallback = { buttonItem, message, _ ->
                buttonItem.action?.let { action ->
                    performAction(action, message = message, buttonItem = buttonItem)
                }
            }
            // Tapping a failed pending message resends it through the repository.
            messagesAdapter.pendingFailedMessageTappedCallback = { message -> retrySendingMessage(message) }
            // Tapping an image opens it in an external viewer.
            messagesAdapter.messageImageTappedCallback = { uri -> showImage(uri) }
        }

        // The tap is counted in metrics and jumps to the newest message.
        findViewById<ASAPPNewMessageIndicatorView>(R.id.newMessageIndicator).newMessageIndicatorTappedCallback = {
            metricsManager.count(Count.UNREAD_INDICATOR_SELECT)
            messagesView.scrollToBottom()
        }

        // Tapping the banner retries only while the socket is disconnected; otherwise it does
        // nothing.
        feedbackBanner.onFeedbackBannerClick = {
            if (chatRepository.connectionStatus == SocketConnectionStatus.DISCONNECTED) {
                chatRepository.retryConnection()
            }
        }

        // Every composer change then flows into onComposerTextChanged.
        composerInput.addTextChangedListener(composerTextWatcher)
        findViewById<ImageButton>(R.id.composerSendButton).setOnClickListener { sendComposerText() }
        findViewById<ImageButton>(R.id.composerImageButton).setOnClickListener { pickMedia() }

        // Balanced by the removal in onDestroy.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(keyboardLayoutListener)
    }

    /**
     * Events
     */

    private fun onChatRepositoryEvent(event: ChatRepositoryBaseEvent) {
        when (event) {
            is EnterChatRequestSuccessEvent -> {
                // The store is moved on before the follow-up fetches start.
                store.dispatch(EnterChatSuccess)
                // Entering the chat takes the place of the fetch on connecting, so the history
                // and the settings are loaded now.
                chatRepository.fetchCurrentEvents().subscribe(
                    { ASAPPLog.d(TAG, "(fetchCurrentEvents) completed") },
                    { error -> ASAPPLog.w(TAG, "(fetchCurrentEvents) failed", error) }
                )
                // Settings are fetched alongside the history, and the response updates both the
                // pending store and the UI store.
                fetchSDKSettings()
            }
            is EnterChatRequestFailedEvent -> {
                // The full-screen retry repeats the enter-chat request itself.
                store.dispatch(EnterChatFailed)
                showConnectionError {
                    chatRepository.makeEnterChatRequest().subscribe(
                        { ASAPPLog.d(TAG, "(makeEnterChatRequest) completed") },
                        { error -> ASAPPLog.w(TAG, "(makeEnterChatRequest) failed", error) }
                    )
                }
            }
            is CurrentMessagesFetchedEvent -> {
                // The first history load ends the spinner and any connection error, but a login
                // error stays up.
                findViewById<ProgressBar>(R.id.chatProgressBar).setPresent(false)
                if (!fullScreenError.isDisplayingLoginError) {
                    fullScreenError.visibility = View.GONE
                }
                // The chat-ready metric ends when history arrives; with no relevant reply in it,
                // the store is told there are no replies.
                metricsManager.end(Event.CHAT_READY)
                if (chatRepository.lastRelevantReplyMessage == null) {
                    store.dispatch(NoReplies)
                }
            }
            is CurrentMessagesFetchFailedEvent -> {
                // The metric is cancelled rather than ended, and the retry refetches the history.
                metricsManager.cancel(Event.CHAT_READY)
                showConnectionError {
                    chatRepository.fetchCurrentEvents().subscribe(
                        { ASAPPLog.d(TAG, "(fetchCurrentEvents) completed") },
                        { error -> ASAPPLog.w(TAG, "(fetchCurrentEvents) failed", error) }
                    )
                }
            }
            is NewerMessagesFetchedEvent -> event.chatMessages.forEach { clearPendingMessage(it) }
            is EventReceivedEvent -> onEventReceived(event.event)
            is AskRequestCompletedEvent -> {
                // Restores the restart button and closes a continue-flow sheet left open by
                // onCancelClick.
                quickRepliesContainer.resetRestartButtonContainer()
                getConfirmationDialogFragmentForTag(TAG_CONTINUE_FLOW_SHEET)?.dismiss()
            }
            is AskRequestFailedEvent -> {
                // The sheet's buttons are restored only when its view exists, and the failure
                // banner is shown.
                quickRepliesContainer.resetRestartButtonContainer()
                getConfirmationDialogFragmentForTag(TAG_CONTINUE_FLOW_SHEET)
                    ?.takeIf { it.view != null }
                    ?.resetProgressBarsAndDisplayButtons()
                showActionFailedFeedback()
            }
            is MessageSendFailEvent -> {
                // Both send failures set MessageSendFailed; only the size error gets the TOO_LONG
                // banner instead of the status-based one.
                store.dispatch(MessageSendFailed)
                showActionFailedFeedback()
            }
            is MessageTooLargeToSendError -> {
                store.dispatch(MessageSendFailed)
                feedbackBanner.setFeedback(FeedbackData.TOO_LONG)
            }
            is AutocompleteSuggestionsFetchedEvent -> store.dispatch(AutoSuggestionFetched(event))
            is FileMessageUploadError -> {
                // Upload failures without file data fall into BAD_FILE, since a null type is not
                // an image.
                feedbackBanner.setFeedback(
                    if (isImage(event.fileData?.mimeType)) FeedbackData.BAD_IMAGE else FeedbackData.BAD_FILE
                )
            }
            is AuthRetryingEvent -> if (uiState.chatState.canDisplayNetworkError) {
                // Shown only where network banners are allowed; otherwise retries pass silently.
                feedbackBanner.setFeedback(FeedbackData.CONNECTING)
            }
            is LoginRequiredEvent, is AuthTokenExpiredErrorEvent -> showLoginError()
        }
    }

    private fun onEventReceived(event: ASAPPEvent) {
        // A message echoed back in an event clears its pending copy.
        event.chatMessage?.let { clearPendingMessage(it) }
        // The sheet needs both the continue-flow type and a payload.
        if (event.ephemeralTypeEnum == EphemeralType.CONTINUE_FLOW) {
            event.continueFlowEvent?.let { showContinueFlowSheet(it) }
        }
    }

    private fun onPendingMessageStoreEvent(event: PendingMessageStoreEvent?) {
        // The null branch is explicit because the parameter is nullable; a null event is ignored.
        when (event) {
            is NewPendingMessageEvent -> messagesView.addPendingMessage(ASAPPChatPendingMessage(event.pendingMessage))
            is PendingMessageUpdateEvent -> messagesView.updatePendingMessage(ASAPPChatPendingMessage(event.pendingMessage))
            is PendingMessageRemovedEvent -> messagesView.removePendingMessage(ASAPPChatPendingMessage(event.pendingMessage))
            null -> {}
        }
    }

    /**
     * A message that came back with the id of a pending one stops its sending timers.
     */
    private fun clearPendingMessage(message: ASAPPChatMessage) {
        // Replies are never treated as pending, and the store is cleared only for a message it
        // actually holds.
        if (!message.isReply && pendingMessagesStore.hasPending(message)) {
            pendingMessagesStore.clear(message)
        }
    }

    /**
     * Composer
     */

    private fun onComposerTextChanged(text: String) {
        // Send is enabled only for non-blank text; "  " leaves it disabled.
        findViewById<ImageButton>(R.id.composerSendButton).isEnabled = text.isNotBlank()
        // Every change is dispatched, including suggestion fills and the clear after sending.
        store.dispatch(UserQueryChanged(text))
        when {
            // Empty text resets the autocomplete tracking, which also happens right after a send.
            text.isEmpty() -> {
                keystrokesBeforeSelection = 0
                autocompleteMetadata = null
            }
            // A suggestion fill neither counts as a keystroke nor fetches new suggestions.
            isFillingSuggestion -> {}
            else -> {
                // Before a selection, each change adds to keystrokesBeforeSelection, and
                // afterwards to the metadata. For example, typing "hel" gives 3, and after picking
                // a suggestion, two more changes give 2 after selection. A paste counts once.
                autocompleteMetadata?.let { it.keystrokesAfterSelection++ } ?: keystrokesBeforeSelection++
                chatRepository.fetchAutocompleteSuggestions(text)
            }
        }
        // A typing preview goes out on every change, empty text included.
        chatRepository.sendUserTypingPreview(text).subscribe(
            { },
            { error -> ASAPPLog.w(TAG, "(sendUserTypingPreview) failed", error) }
        )
    }

    private fun sendComposerText() {
        // Trimmed, so whitespace-only input sends nothing.
        val text = composerInput.text.toString().trim()
        if (text.isEmpty()) {
            return
        }
        // Live chat sends plain text; otherwise the text goes as an SRS question with any
        // autocomplete metadata.
        val isLiveChat = uiState.chatState.isLiveChat
        val sendRequest = if (isLiveChat) {
            chatRepository.sendTextMessage(text)
        } else {
            // The request takes the metadata before setText("") below, whose watcher sets it back
            // to null.
            chatRepository.sendSRSQuestion(text, autocompleteMetadata)
        }
        // The store is updated before the composer is cleared.
        store.dispatch(TextMessageSent(text))
        composerInput.setText("")
        sendRequest.subscribe(
            { ASAPPLog.d(TAG, "(sendComposerText) sent") },
            { error -> ASAPPLog.w(TAG, "(sendComposerText) failed", error) }
        )
    }

    /**
     * A failed pending message is resent through the repository; the outcome is only logged.
     */
    private fun retrySendingMessage(message: ASAPPChatMessage) {
        chatRepository.retrySendTextMessage(message).subscribe(
            { ASAPPLog.d(TAG, "(retrySendTextMessage) sent") },
            { error -> ASAPPLog.w(TAG, "(retrySendTextMessage) failed", error) }
        )
    }

    private fun showSuggestions(autoSuggestState: AutoSuggestState) {
        val container = findViewById<LinearLayout>(R.id.autocompleteSuggestions)
        // Old views go first, so a state without an event leaves the container empty.
        container.removeAllViews()
        val event = autoSuggestState.event ?: return
        val suggestions = event.suggestions.orEmpty()
        // The padding is 12 dp converted to pixels for this screen.
        val padding = ASAPPUtil.getPxFromDp(12, this)
        suggestions.forEachIndexed { index, suggestion ->
            container.addView(ASAPPTextView(this).apply {
                applyTextType(context, TextType.BODY)
                text = suggestion
                setPadding(padding, padding, padding, padding)
                // Each view passes its index, and the tap looks the suggestion up again from the
                // event.
                setOnClickListener { onSuggestionTapped(event, index) }
            })
        }
    }

    private fun onSuggestionTapped(event: AutocompleteSuggestionsFetchedEvent, index: Int) {
        val suggestions = event.suggestions.orEmpty()
        // An index outside the list does nothing.
        val suggestion = suggestions.getOrNull(index) ?: return
        // Built from the fetched event and the keystroke count at the moment of selection; later
        // changes add to it.
        autocompleteMetadata = AutocompleteMetadata(
            event.responseId,
            suggestion,
            event.requestText,
            index,
            suggestions.size,
            suggestions.size,
            keystrokesBeforeSelection
        )
        // The flag is set only around setText, so the watcher skips counting and fetching for this
        // fill, though it still dispatches and sends a preview.
        isFillingSuggestion = true
        composerInput.setText(suggestion)
        isFillingSuggestion = false
        // Puts the cursor after the filled text.
        composerInput.setSelection(suggestion.length)
    }

    /**
     * New question and continue flow
     */

    private fun askNewQuestion() {
        // The progress shows until an AskRequestCompletedEvent or AskRequestFailedEvent resets the
        // restart button container.
        quickRepliesContainer.showNewQuestionProgress()
        store.dispatch(DidAskNewQuestion)
        chatRepository.makeAskRequest().subscribe(
            { ASAPPLog.d(TAG, "(makeAskRequest) completed") },
            { error -> ASAPPLog.w(TAG, "(makeAskRequest) failed", error) }
        )
    }

    private fun showContinueFlowSheet(continueFlowEvent: ContinueFlowEvent) {
        // Only one sheet shows at a time; further continue-flow events are ignored while it is
        // visible.
        if (isDialogFragmentVisible(TAG_CONTINUE_FLOW_SHEET)) {
            return
        }
        // This activity is the sheet's listener; onCreate reattaches it after recreation.
        showConfirmationBottomSheetDialog(
            ASAPPBottomSheetConfirmationDialogFragment.Data(
                continueFlowEvent.title,
                continueFlowEvent.text,
                continueFlowEvent.continueText,
                continueFlowEvent.abandonText,
                continueFlowEvent
            ),
            this,
            TAG_CONTINUE_FLOW_SHEET
        )
    }

    /**
     * Each analytics event carries the last reply's metadata from the current state.
     */
    private fun reportEvent(name: AnalyticsEventName, buttonText: String?) {
        chatRepository.reportEventWithLastMessage(name, uiState.chatState.lastReply?.metadata, buttonText).subscribe(
            { ASAPPLog.d(TAG, "$name reported") },
            { error -> ASAPPLog.w(TAG, "Error reporting $name", error) }
        )
    }

    /**
     * Feedback and errors
     */

    private fun showActionFailedFeedback() {
        // The message matches the socket status at the moment of failure; the when covers all
        // three statuses.
        feedbackBanner.setFeedback(
            when (chatRepository.connectionStatus) {
                SocketConnectionStatus.CONNECTED -> FeedbackData.FAILED_ACTION_CONNECTED
                SocketConnectionStatus.CONNECTING -> FeedbackData.FAILED_ACTION_CONNECTING
                SocketConnectionStatus.DISCONNECTED -> FeedbackData.FAILED_ACTION_DISCONNECTED
            }
        )
    }

    /**
     * Hides the spinner and shows the full-screen error. Its button shows progress and then runs
     * the given retry.
     */
    private fun showConnectionError(retry: () -> Unit) {
        findViewById<ProgressBar>(R.id.chatProgressBar).setPresent(false)
        fullScreenError.displayConnectionError(View.OnClickListener {
            fullScreenError.displayButtonProgressBar()
            retry()
        })
    }

    /**
     * The button starts the base class's login handler; a successful result returns through
     * onActivityResult with REQUEST_USER_LOGIN.
     */
    private fun showLoginError() {
        findViewById<ProgressBar>(R.id.chatProgressBar).setPresent(false)
        fullScreenError.displayLoginError(View.OnClickListener {
            triggerUserLoginHandler()
        })
    }

    /**
     * Settings and media
     */

    private fun fetchSDKSettings() {
        // The pending-message store gets the new settings before the UI store. The subscription
        // sits in chatDisposables, so a late response after onDestroy is dropped.
        chatRepository.getSDKSettings()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { settings: SDKSettings ->
                    pendingMessagesStore.onSdkSettingsUpdated(settings)
                    store.dispatch(SDKSettingsUpdated(settings))
                },
                { error -> ASAPPLog.w(TAG, "(getSDKSettings) failed", error) }
            )
            .let { chatDisposables.add(it) }
    }

    private fun pickMedia() {
        // Allowed types come from the cached SDK settings.
        val mimeTypes = settingsManager.sdkSettings.supportedUploadMIMETypes
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = mimeTypes.singleOrNull() ?: "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }
        // Without a picker app on the device, the failure is only logged.
        try {
            startActivityForResult(intent, ASAPPConstants.REQUEST_CODE_GET_MEDIA)
        } catch (e: ActivityNotFoundException) {
            ASAPPLog.w(TAG, "(pickMedia) No activity found to pick media", e)
        }
    }

    private fun uploadMedia(uri: Uri) {
        // The MIME type picks between the image path and the raw-bytes path.
        val mimeType = ASAPPMediaUtil.getMimeType(uri, this)
        val isImage = isImage(mimeType)
        val fileData = if (isImage) {
            // Pictures are scaled down and sent as JPEG.
            ASAPPMediaUtil.getScaledBitmapForImageUri(
                this, uri, ChatRepository.UPLOAD_IMAGE_MAX_SIZE, ChatRepository.UPLOAD_IMAGE_MAX_SIZE
            )?.let { bitmap ->
                UploadFileData(
                    uri,
                    ASAPPMediaUtil.compressBitmapToJpegByteArray(bitmap, ChatRepository.UPLOAD_IMAGE_COMPRESSION_QUALITY),
                    ChatRepository.UPLOAD_IMAGE_MIME_TYPE,
                    bitmap.width,
                    bitmap.height
                )
            }
        } else {
            // Read errors on the non-image path are logged and treated like an unreadable file.
            try {
                ASAPPMediaUtil.getByteArrayForUri(uri, this)?.let { UploadFileData(uri, it, mimeType) }
            } catch (e: Exception) {
                ASAPPLog.w(TAG, "(uploadMedia) Unable to read $uri", e)
                null
            }
        }
        // A bitmap that cannot be decoded, or a file that cannot be read, shows BAD_IMAGE or
        // BAD_FILE and sends nothing.
        if (fileData == null) {
            feedbackBanner.setFeedback(if (isImage) FeedbackData.BAD_IMAGE else FeedbackData.BAD_FILE)
            return
        }
        // The upload's own failures arrive later as FileMessageUploadError on the event stream.
        chatRepository.uploadMessageAttachment(fileData).subscribe(
            { ASAPPLog.d(TAG, "(uploadMessageAttachment) completed") },
            { error -> ASAPPLog.w(TAG, "(uploadMessageAttachment) failed", error) }
        )
    }

    /**
     * Null gives false; "image/jpeg" is true and "application/pdf" is false.
     */
    private fun isImage(mimeType: String?): Boolean = mimeType?.startsWith("image/") == true

    /**
     * Opens the image in any app that views images; if none exists, this is only logged.
     */
    private fun showImage(uri: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*"))
        } catch (e: ActivityNotFoundException) {
            ASAPPLog.w(TAG, "(showImage) No activity found to show $uri", e)
        }
    }
}
