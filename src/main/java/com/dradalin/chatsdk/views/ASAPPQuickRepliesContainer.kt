/*
 * Shows a chat's quick-reply buttons above a new-question button, and slides and fades the panel
 * into view when it goes from hidden to shown. displayQuickReplies builds a page view for a
 * message only when that message differs from the one on screen (by id and metadata) or the
 * buttons are not fully shown, then reveals the container. Taps from the page view and from the
 * new-question button go to the listener. showNewQuestionProgress and resetRestartButtonContainer
 * swap a spinner for the button and record that state, which displayNewQuestionAlone reads to show
 * the right view.
 */
package com.dradalin.chatsdk.views

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.utils.ASAPPUtil

class ASAPPQuickRepliesContainer : LinearLayout, ASAPPQuickRepliesPageView.Listener {
    /**
     * Being lateinit, reading this before it is set throws UninitializedPropertyAccessException,
     * so it must be set before the user taps any button.
     */
    lateinit var listener: Listener

    /**
     * Message whose replies are on screen; displayNewQuestionAlone clears it, so the next
     * displayQuickReplies rebuilds the buttons even for the same message.
     */
    private var currentMessage: ASAPPChatMessage? = null
    /**
     * Set only by showNewQuestionProgress and resetRestartButtonContainer, so
     * displayNewQuestionAlone can show the spinner again after the panel is rebuilt.
     */
    var showingNewQuestionProgress: Boolean = false
        private set

    val quickReplyHeight: Int by lazy { resources.getDimensionPixelSize(R.dimen.asapp_chat_quick_replies_height) }

    val newQuestionHeight: Int by lazy { resources.getDimensionPixelSize(R.dimen.asapp_compose_height) }

    /**
     * The three constructors do the same work. The container itself takes no focus, but
     * FOCUS_AFTER_DESCENDANTS lets its buttons take focus first.
     */
    constructor(context: Context) : super(context) {
        this.isFocusableInTouchMode = false
        this.isFocusable = false
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        orientation = VERTICAL
        View.inflate(context, R.layout.asapp_quick_replies_container, this)
        // The listener is read when the button is tapped, not here, so it may be set after
        // construction.
        findViewById<LinearLayout>(R.id.newQuestionButton).setOnClickListener(View.OnClickListener { listener.onNewQuestionTapped() })
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.isFocusableInTouchMode = false
        this.isFocusable = false
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        orientation = VERTICAL
        View.inflate(context, R.layout.asapp_quick_replies_container, this)
        findViewById<LinearLayout>(R.id.newQuestionButton).setOnClickListener(View.OnClickListener { listener.onNewQuestionTapped() })
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.isFocusableInTouchMode = false
        this.isFocusable = false
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        orientation = VERTICAL
        View.inflate(context, R.layout.asapp_quick_replies_container, this)
        findViewById<LinearLayout>(R.id.newQuestionButton).setOnClickListener(View.OnClickListener { listener.onNewQuestionTapped() })
    }

    /**
     * A null message or one without replies returns early and leaves every view as it was.
     */
    fun displayQuickReplies(newMessage: ASAPPChatMessage?, animate: Boolean = true) {
        if (newMessage == null || !newMessage.hasQuickReplies) {
            ASAPPLog.d(TAG, "No quick replies for event: $newMessage")
            return
        }

        setupQuickRepliesWith(newMessage)
        animateContainerInIfNeeded(animate)
    }

    fun setNewQuestionButtonVisibility(buttonVisibility: Int, shouldDelay: Boolean = false) {
        visibility = View.VISIBLE
        if (shouldDelay) {
            // Waits DURATION_ANIMATION_MS (300 ms), the same time as the slide and fade-out,
            // before changing the button's visibility.
            ASAPPUtil.runAfterDelay(Runnable {
                findViewById<FrameLayout>(R.id.newQuestionContainer).visibility = buttonVisibility
            }, DURATION_ANIMATION_MS)
        } else {
            findViewById<FrameLayout>(R.id.newQuestionContainer).visibility = buttonVisibility
        }
    }

    fun displayNewQuestionAlone() {
        visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.newQuestionContainer).visibility = View.VISIBLE
        findViewById<View>(R.id.quickRepliesDivider).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.quickRepliesButtonContainer).visibility = View.GONE

        if (showingNewQuestionProgress) {
            findViewById<ProgressBar>(R.id.newQuestionProgress).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.newQuestionButton).visibility = View.GONE
        } else {
            findViewById<ProgressBar>(R.id.newQuestionProgress).visibility = View.GONE
            findViewById<LinearLayout>(R.id.newQuestionButton).visibility = View.VISIBLE
        }

        // Without this, showing the same message again could match the stored one and skip the
        // rebuild.
        currentMessage = null
    }

    fun showNewQuestionProgress() {
        showingNewQuestionProgress = true

        findViewById<ProgressBar>(R.id.newQuestionProgress).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.newQuestionButton).visibility = View.GONE
    }

    fun resetRestartButtonContainer() {
        findViewById<LinearLayout>(R.id.newQuestionButton).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.newQuestionProgress).visibility = View.GONE
        showingNewQuestionProgress = false
    }

    // ASAPPQuickRepliesPageView.Listener Methods

    override fun onQuickReplyTapped(buttonItem: ASAPPButtonItem, chatMessage: ASAPPChatMessage): Boolean {
        // The Boolean comes straight from the outer listener and is passed back to the page view
        // unchanged.
        return listener.onQuickReplyTapped(buttonItem, chatMessage)
    }

    // Private Methods

    private fun animateContainerInIfNeeded(useAnimation: Boolean) {
        // Already visible means no slide, so the animation plays only when the container goes from
        // hidden to shown.
        if (visibility == View.VISIBLE) {
            return
        }

        visibility = View.VISIBLE
        findViewById<View>(R.id.quickRepliesDivider).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.quickRepliesButtonContainer).visibility = View.VISIBLE

        if (useAnimation) {
            val yPositions = getVerticalPositionsForAnimation()
            // The container moves from the quick-reply height back to 0. For example, with a
            // height of 120 px it starts 120 px below its place and rises while alpha goes from 0
            // to 1 over 300 ms.
            val animatorTranslateY = ObjectAnimator.ofFloat(this, "translationY", *yPositions)
            val animatorFadeIn = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f)

            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animatorTranslateY, animatorFadeIn)
            animatorSet.duration = DURATION_ANIMATION_MS
            animatorSet.interpolator = AccelerateDecelerateInterpolator()
            animatorSet.start()
        }
    }

    private fun fadeInQuickReplies() {
        ASAPPUtil.fadeIn(findViewById(R.id.quickRepliesDivider), DURATION_ANIMATION_VERY_QUICK_MS)
        ASAPPUtil.fadeIn(findViewById(R.id.quickRepliesButtonContainer), DURATION_ANIMATION_VERY_QUICK_MS)
    }

    fun fadeOutQuickReplies() {
        ASAPPUtil.fadeOut(findViewById(R.id.quickRepliesDivider), DURATION_ANIMATION_MS)
        ASAPPUtil.fadeOut(findViewById(R.id.quickRepliesButtonContainer), DURATION_ANIMATION_MS)
    }

    private fun setupQuickRepliesWith(message: ASAPPChatMessage?) {
        // The buttons are kept only if the message matches and the scroll view is fully opaque and
        // visible. A scroll view that is fading out, with alpha below 1, gets rebuilt.
        if (isSameCurrentMessage(message) && isQuickReplyContainerVisible()) {
            // We're just reloading the same quick replies, so no need to replace them
            return
        }

        // This is set before the null check, so a message with no replies still replaces the
        // stored one, but the views stay unchanged.
        currentMessage = message
        if (message == null || !message.hasQuickReplies) {
            return
        }

        // ScrollView accepts only one direct child, so the old page must be removed before the new
        // one is added.
        findViewById<ScrollView>(R.id.quickRepliesButtonContainer).removeAllViews()
        fadeInQuickReplies()
        findViewById<ScrollView>(R.id.quickRepliesButtonContainer)
            .addView(ASAPPQuickRepliesPageView(context, message, this), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun getVerticalPositionsForAnimation(): FloatArray {
        // getDimension returns an unrounded float, unlike the rounded pixel size in
        // quickReplyHeight.
        val yStart = resources.getDimension(R.dimen.asapp_chat_quick_replies_height)
        val yEnd = 0f
        return floatArrayOf(yStart, yEnd)
    }

    private fun isSameCurrentMessage(message: ASAPPChatMessage?): Boolean {
        // The comparison is null-safe. Two null messages count as the same, and metadata is
        // compared with equals.
        return message?.messageId == currentMessage?.messageId && message?.metadata == currentMessage?.metadata
    }

    private fun isQuickReplyContainerVisible(): Boolean {
        // Both checks are needed: a view can be VISIBLE while its alpha is still partway through a
        // fade.
        return findViewById<ScrollView>(R.id.quickRepliesButtonContainer).alpha == 1f &&
                findViewById<ScrollView>(R.id.quickRepliesButtonContainer).visibility == View.VISIBLE
    }

    // Nested Types
    interface Listener {
        fun onNewQuestionTapped()

        fun onQuickReplyTapped(buttonItem: ASAPPButtonItem, chatMessage: ASAPPChatMessage): Boolean
    }

    companion object {
        private val TAG: String = ASAPPQuickRepliesContainer::class.java.simpleName

        private val DURATION_ANIMATION_MS = 300L
        /**
         * New buttons fade in almost at once in 30 ms, while fadeOutQuickReplies uses the longer
         * 300 ms.
         */
        private val DURATION_ANIMATION_VERY_QUICK_MS = 30L
    }
}
