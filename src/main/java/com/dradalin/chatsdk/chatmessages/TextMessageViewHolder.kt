/*
 * Shows a text chat message in a bubble and, for the user's own pending messages, adds a "sending"
 * or "failed" detail line and a small animated feedback view. A full bind in bindData first clears
 * animation and detail state left over from the previous item, then lets the superclass bind, then
 * sets accessibility flags, text and the feedback state. bindDataWithPayload refreshes only the
 * parts a payload update touches. The feedback view pulses while a message is sending, slides away
 * and hides once the message is no longer pending, and slides out and hides when delivery fails.
 * Accessibility focus goes either to the text view alone or to the whole container, depending on
 * isMessageIndividuallyFocusable.
 */
package com.dradalin.chatsdk.chatmessages

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.AccessibilityUtil
import com.dradalin.chatsdk.utils.AnimationLightListener

internal sealed class TextMessageViewHolder(
    adapter: ASAPPChatMessagesAdapter,
    container: ViewGroup,
    layoutResId: Int
) : MessageViewHolder(adapter, container, layoutResId) {

    override val backgroundView: View = itemView.findViewById(R.id.messageBubbleContainer)

    private val messageTextView: TextView = itemView.findViewById(R.id.textView)
    /**
     * Nullable because a layout may lack this view; every use goes through ?., so without it the
     * pending-state animations are skipped.
     */
    private val blinkyFeedbackView: View? = itemView.findViewById(R.id.chat_message_sent_blinky)

    /**
     * Stays false unless a subclass calls setMessageIsIndividuallyAccessible(true), so by default
     * the container is the focus target.
     */
    private var isMessageIndividuallyFocusable = false

    override fun requestAccessibilityFocus() {
        // Request a11y focus on the message directly if it is individually accessible, otherwise, request on
        // container to focus on entire cluster.
        val viewToFocus = if (isMessageIndividuallyFocusable) {
            messageTextView
        } else {
            container
        }

        // The view is focused first and then marked important, so the target is exposed to
        // accessibility services even if an earlier bind hid it.
        viewToFocus.requestFocus()
        viewToFocus.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        AccessibilityUtil.makeViewAccessible(viewToFocus)

        ASAPPLog.d(
            TAG,
            "(requestAccessibilityFocus) {isMessageIndividuallyFocusable=$isMessageIndividuallyFocusable}: ${messageTextView.text}"
        )
    }

    override fun bindData(item: ChatAdapterItem, position: Int) {
        // This must run before super.bindData, so a recycled holder does not keep the previous
        // item's running animation or detail line.
        cleanupForReuse()

        super.bindData(item, position)

        // Full binds expect a MessageAdapterItem; any other item type makes this cast throw.
        val chatMessage = (item as MessageAdapterItem).chatMessage

        // Reapplies the stored flag, so the container's and the text view's accessibility flags
        // match it again after recycling.
        setMessageIsIndividuallyAccessible(isMessageIndividuallyFocusable)
        updateTextForMessage(chatMessage)
        animatePendingStateIfNeeded(chatMessage)
    }

    override fun bindDataWithPayload(
        item: ChatAdapterItem,
        position: Int,
        payload: List<MessageAdapterItemUpdate>
    ) {
        // Payload binds skip items that are not messages and make no change.
        if (item !is MessageAdapterItem) return

        for (update in payload) {
            when (update) {
                is ItemPendingMessageChanged, is ItemPendingMessageConfirmed -> {
                    updateTextForMessage(item.chatMessage)
                    updateDetailTextForMessage(item.chatMessage)
                    updateMessageClickListener(item.chatMessage)
                    updateBackground(item.chatMessage, position)
                    animatePendingStateIfNeeded(item.chatMessage)
                }
                is ItemMessageNotLastAnymore -> {
                    updateBackground(item.chatMessage, position)
                }
                else -> {
                    // This runs once for each unmatched update, and each time the superclass
                    // receives the whole payload list.
                    super.bindDataWithPayload(item, position, payload)
                }
            }
        }
    }

    override fun onItemClick(message: ASAPPChatMessage) {
        // A tap on a failed pending message goes to the adapter's callback instead of the normal
        // item click handling.
        if (message is ASAPPChatPendingMessage && message.hasFailedDelivery) {
            adapter.pendingFailedMessageTappedCallback(message)
        } else {
            super.onItemClick(message)
        }
    }

    override fun updateDetailTextForMessage(message: ASAPPChatMessage) {
        when {
            // Replies and non-pending messages fall through to the superclass; only the user's own
            // pending messages get "sending" or "failed" text.
            !message.isReply && message is ASAPPChatPendingMessage && !message.hasFailedDelivery -> {
                detailView.text = context.getString(R.string.asapp_chat_message_detail_sending)
                // The text colour changes only when the theme attribute resolves; otherwise the
                // previous colour stays.
                ASAPPUtil.getColorFromTheme(context, R.attr.asapp_details)?.let { color ->
                    detailView.setTextColor(color)
                }
            }
            !message.isReply && message is ASAPPChatPendingMessage && message.hasFailedDelivery -> {
                detailView.apply {
                    ASAPPUtil.getColorFromTheme(context, R.attr.asapp_warning)?.let { color ->
                        detailView.setTextColor(color)
                    }
                    text = context.getString(R.string.asapp_chat_message_detail_send_failed)
                    visibility = View.VISIBLE
                    // The failure text fades from 0 to 1 alpha over 300 ms, so it appears
                    // gradually instead of at once.
                    alpha = 0f
                    animate()
                        .alpha(1f)
                        .setDuration(300)
                        .setInterpolator(AccelerateInterpolator())
                        .start()
                }
            }
            else -> {
                super.updateDetailTextForMessage(message)
            }
        }
    }

    protected fun setMessageIsIndividuallyAccessible(isAccessible: Boolean) {
        isMessageIndividuallyFocusable = isAccessible

        // The container and the text view always get opposite flags, so exactly one of them is
        // exposed to accessibility services.
        setContainerImportantForAccessibility(!isAccessible)
        messageTextView.importantForAccessibility = if (isAccessible) {
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    private fun updateTextForMessage(message: ASAPPChatMessage) {
        messageTextView.apply {
            // Visibility takes the result of this block: GONE for null or empty text, in which
            // case the old text is left in place.
            visibility = message.text.let { messageText ->
                if (messageText.isNullOrEmpty()) {
                    View.GONE
                } else {
                    // Turn literal "\n" sequences in the message text into real line breaks.
                    var messageTextString =  messageText.replace("\\n", "\n")
                    // The trim runs after the newline replacement, so in "Hi\\n" the line break
                    // made from the literal sequence is also removed, leaving "Hi".
                    messageTextString = messageTextString.trim()

                    text = messageTextString
                    autoLinkMask = Linkify.WEB_URLS or
                            Linkify.EMAIL_ADDRESSES or
                            Linkify.PHONE_NUMBERS or
                            Linkify.MAP_ADDRESSES
                    linksClickable = true
                    movementMethod = LinkMovementMethod.getInstance()

                    // Makes sure the content description is accurate
                    contentDescription = getContentDescriptionFor(messageTextString)


                    // With accessibility services on, the text view is neither clickable nor
                    // long-clickable, so activation reaches the container. Otherwise a tap on the
                    // text goes to onItemClick.
                    if (!AccessibilityUtil.isAccessibilityEnabled(context)) {
                        isClickable = true
                        setOnClickListener {
                            onItemClick(message)
                        }
                    } else {
                        isClickable = false
                        isLongClickable = false
                    }


                    View.VISIBLE
                }
            }
        }
    }

    private fun animatePendingStateIfNeeded(message: ASAPPChatMessage) {
        when {
            // The order of these branches matters. A pending message with shouldShowBlinky set
            // pulses even if it has also failed. The sent animation plays only when the feedback
            // view is still visible from its pending state. Every other case, replies included,
            // just hides the view.
            !message.isReply && message is ASAPPChatPendingMessage && message.shouldShowBlinky -> {
                animateBlinkyIn()
            }
            !message.isReply && message is ASAPPChatPendingMessage && message.hasFailedDelivery -> {
                animateBlinkyInFailed()
            }
            !message.isReply && message !is ASAPPChatPendingMessage && blinkyFeedbackView?.visibility == View.VISIBLE -> {
                animateBlinkyOutSuccess()
            }
            else -> {
                blinkyFeedbackView?.visibility = View.GONE
            }
        }
    }

    private fun animateBlinkyIn() {
        blinkyFeedbackView?.apply {

            // The view slides in from messageHorizontalPadding pixels to the left to its place
            // over 300 ms, after a 300 ms delay.
            val slideAnimation =
                TranslateAnimation(
                    Animation.ABSOLUTE,
                    -1f * messageHorizontalPadding,
                    Animation.ABSOLUTE,
                    0f,
                    Animation.ABSOLUTE,
                    0f,
                    Animation.ABSOLUTE,
                    0f
                ).apply {
                    interpolator = DecelerateInterpolator()
                    duration = 300
                    startOffset = 300
                    fillAfter = true
                }

            // This scales the view between 1x and 1.5x around its centre, 300 ms each way,
            // reversing forever, so it pulses until another animation clears it.
            val scaleAnimation =
                ScaleAnimation(
                    1f,
                    1.5f,
                    1f,
                    1.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f
                ).apply {
                    interpolator = AccelerateDecelerateInterpolator()
                    duration = 300
                    fillAfter = true
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                }

            val animationSet =
                AnimationSet(true).apply {
                    addAnimation(slideAnimation)
                    addAnimation(scaleAnimation)
                }

            // The old animation is cleared first, so repeated binds do not stack animations.
            clearAnimation()
            startAnimation(animationSet)
            // Alpha and visibility are reset here because earlier states may have left the view
            // hidden.
            alpha = 1f
            visibility = View.VISIBLE
        }
    }

    private fun animateBlinkyOutSuccess() {
        blinkyFeedbackView?.apply {
            // The view slides from its place messageHorizontalPadding pixels to the right over 300
            // ms. fillAfter holds it there until the end listener hides it.
            val slideAnimation =
                TranslateAnimation(
                    Animation.ABSOLUTE,
                    0f,
                    Animation.ABSOLUTE,
                    messageHorizontalPadding,
                    Animation.ABSOLUTE,
                    0f,
                    Animation.ABSOLUTE,
                    0f
                ).apply {
                    duration = 300
                    fillAfter = true
                    interpolator = AccelerateInterpolator()
                    setAnimationListener(object : AnimationLightListener() {
                        override fun onAnimationEnd(animation: Animation?) {
                            blinkyFeedbackView?.visibility = View.GONE
                        }
                    })
                }

            clearAnimation()
            startAnimation(slideAnimation)
        }
    }

    private fun animateBlinkyInFailed() {
        blinkyFeedbackView?.apply {
            // It animates only if the view is showing. After a full bind, cleanupForReuse has
            // already hidden it, so a failed message then shows no slide.
            if (visibility == View.VISIBLE) {
                val slideAnimation =
                    TranslateAnimation(
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        -1f * messageHorizontalPadding,
                        Animation.ABSOLUTE,
                        0f,
                        Animation.ABSOLUTE,
                        0f
                    ).apply {
                        duration = 300
                        fillAfter = true
                        interpolator = AccelerateInterpolator()
                    }

                clearAnimation()
                // The listener is set after clearAnimation and before start, so the GONE step
                // belongs only to this slide.
                slideAnimation.setAnimationListener(object : AnimationLightListener() {
                    override fun onAnimationEnd(animation: Animation?) {
                        blinkyFeedbackView?.visibility = View.GONE
                    }
                })
                startAnimation(slideAnimation)
            }
        }
    }

    private fun cleanupForReuse() {
        blinkyFeedbackView?.apply {
            clearAnimation()
            visibility = View.GONE
        }
        // The detail line starts hidden; updateDetailTextForMessage or the superclass can show it
        // again.
        detailView.visibility = View.GONE
    }

    companion object {
        private const val TAG = "TextMessageViewHolder"
    }

}
