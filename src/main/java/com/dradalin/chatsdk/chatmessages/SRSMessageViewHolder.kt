/*
 * Binds a chat message with an SRS attachment into one list row, either as a carousel or as a
 * component view with message buttons under it. bindData picks the path from the attachment type.
 * The component path sets the component's background from the message's position in its series.
 * From that background it works out whether the button container has a round bottom and which
 * button background to use. One field holds the subscription from either the carousel setup or the
 * repository's container listeners, and dispose releases it. A gradient sweep restarts itself
 * after each pass for as long as the message is the last reply.
 */
package com.dradalin.chatsdk.chatmessages

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.srs.SRSAttachmentInterface
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.utils.AccessibilityUtil
import com.dradalin.chatsdk.views.CarouselView
import com.dradalin.chatsdk.views.ComponentView
import com.dradalin.chatsdk.views.MessageButtonContainer

import io.reactivex.disposables.Disposable

/**
 * Extends the text row with a default SRS layout. setContainerListenerFor from
 * ChatRepositoryContainer is empty here, since container listeners are attached in bindData.
 */
internal class SRSMessageViewHolder(
    adapter: ASAPPChatMessagesAdapter,
    container: ViewGroup,
    private val componentViewFactory: ComponentViewFactory,
    private val chatRepository: ChatRepository,
    layoutResId: Int = R.layout.asapp_list_item_chat_srs_component_view
) : TextMessageViewHolder(adapter, container, layoutResId), ChatRepositoryContainer {

    private val carouselView: CarouselView = itemView.findViewById(R.id.carouselView)
    private val componentContainer: View = itemView.findViewById(R.id.componentViewContainer)
    private val messageComponentViewSpacer: View = itemView.findViewById(R.id.messageComponentViewSpacer)
    private val messageButtonContainerBubble: MessageButtonContainer = itemView.findViewById(R.id.messageButtonContainerBubble)
    private val messageButtonContainerComponent: MessageButtonContainer = itemView.findViewById(R.id.messageButtonContainerComponent)
    private val gradientAnim: View = itemView.findViewById(R.id.gradientAnim)

    /**
     * Both widths drive animateGradient. With a width of 40 and a max bubble width of 280, the
     * gradient starts at x = -40 and moves 360, ending at 320, fully past the bubble.
     */
    private val gradientAnimWidth: Float = context.resources.getDimension(R.dimen.asapp_gradient_anim_width)
    private val attachmentMessageWidth: Float = context.resources.getDimension(R.dimen.asapp_chat_bubble_max_width)

    /**
     * Set by whichever of the two bind paths runs: the carousel setup or the component listener
     * subscription.
     */
    private var disposable: Disposable? = null

    private val componentView: ComponentView = itemView.findViewById(R.id.componentView)
    /**
     * Copied from onlySrsAttachment on the component path; when true, requestAccessibilityFocus
     * targets the component view instead of the text bubble.
     */
    private var focusOnlyComponentView: Boolean = false

    override fun bindData(item: ChatAdapterItem, position: Int) {
        super.bindData(item, position)
        val chatMessage = (item as MessageAdapterItem).chatMessage
        // A null attachment has a null type, so it takes the else branch just like a component
        // attachment.
        if (chatMessage.srsAttachment?.type == SRSAttachmentInterface.Type.CAROUSEL) {
            bindCarousel(chatMessage)
        } else {
            bindSrsComponents(chatMessage, position)
            // The returned subscription is kept so dispose() can release the component view's
            // listeners; the one of an earlier bind is released first.
            disposable?.dispose()
            disposable = chatRepository.setContainerListeners(componentView)
        }
    }

    override fun bindDataWithPayload(
        item: ChatAdapterItem,
        position: Int,
        payload: List<MessageAdapterItemUpdate>
    ) {
        // Each payload entry is handled on its own. A NewReplyItem reruns the whole bindData,
        // which recomputes transient buttons and the gradient from the adapter's current last
        // reply id.
        payload.forEach {
            when(it) {
                is NewReplyItem -> {
                    bindData(item, position)
                }
                is ToggleButtons -> {
                    messageButtonContainerBubble.toggleButtons(it.isEnabled)
                    val chatMessage = (item as MessageAdapterItem).chatMessage
                    // Set before updateBackground so that the redraw sees disabled buttons as an
                    // inline form.
                    hasInlineForm = !it.isEnabled
                    updateBackground(chatMessage, position)
                }
                else -> {
                    super.bindDataWithPayload(item, position, payload)
                }
            }
        }
    }

    override fun requestAccessibilityFocus() {
        if (focusOnlyComponentView) {
            // If the component has no accessible child, the component view is made important for
            // accessibility and takes focus as a whole.
            val accessibilityFocusView = componentView.getFirstAccessibleChild() ?: let {
                ASAPPLog.d("SRSMessageViewHolder", "(requestAccessibilityFocus): no firstAccessibleChild")
                componentView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                componentView
            }

            AccessibilityUtil.makeViewAccessible(accessibilityFocusView)
            ASAPPLog.d("SRSMessageViewHolder", "(requestAccessibilityFocus): componentView")
        } else {
            super.requestAccessibilityFocus()
        }
    }

    /**
     * Releases whichever subscription the latest bind stored.
     */
    override fun dispose() {
        disposable?.dispose()
    }

    private fun bindSrsComponents(chatMessage: ASAPPChatMessage, position: Int) {
        val srsAttachment = chatMessage.srsAttachment
        // Only COMPONENT_VIEW attachments fill the component view, and the cast below relies on
        // this check.
        val hasSrsComponentAttachment = chatMessage.srsAttachment?.type == SRSAttachmentInterface.Type.COMPONENT_VIEW

        carouselView.visibility = View.GONE
        if (hasSrsComponentAttachment) {
            componentView.setSRSComponentDataAndAdapter((srsAttachment as SRSComponentData), componentViewFactory)
            componentView.isFocusable = true
            // Focusable but hidden from accessibility by default; requestAccessibilityFocus turns
            // it back on only when no child can take focus.
            componentView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
            componentContainer.visibility = View.VISIBLE
        } else {
            componentContainer.visibility = View.GONE
        }
        // For example, a message with text in the FIRST position gets the middle background, and
        // one without text gets the first background.
        componentContainer.setBackgroundResource(getComponentBackgroundResId(chatMessage, position))

        val (isBottomRound, messageButtonContainerBackgroundResId) = getMessageButtonContainerBackground(
            chatMessage,
            position,
            hasSrsComponentAttachment
        )

        // Buttons hang under the component when there is one and under the text bubble otherwise.
        // The unused container is hidden so that only one set can appear.
        val selectedMessageButtonsView = if (hasSrsComponentAttachment) {
            messageButtonContainerBubble.visibility = View.GONE
            messageButtonContainerComponent
        } else {
            messageButtonContainerComponent.visibility = View.GONE
            messageButtonContainerBubble
        }

        selectedMessageButtonsView.setBackgroundResource(messageButtonContainerBackgroundResId)
    
        val shouldShowMessageButton = shouldShowMessageButtons(chatMessage)

        if (shouldShowMessageButton) {
            selectedMessageButtonsView.let { messageButtonContainer ->
                messageButtonContainer.listener = adapter.messageButtonTappedCallback
                // Transient buttons show only on the last reply. The first divider separates the
                // buttons from a component above them, and the bottom rounding follows the parent
                // background.
                messageButtonContainer.showButtons(
                    chatMessage,
                    showTransientButtons = canShowTransientButtons(chatMessage),
                    showDividerOnFirstItem = hasSrsComponentAttachment,
                    hasRoundBottom = isBottomRound
                )
                messageButtonContainer.visibility = View.VISIBLE
            }
        } else {
            selectedMessageButtonsView.visibility = View.GONE
        }

        // The message becomes individually accessible whenever it carries buttons or a component.
        setMessageIsIndividuallyAccessible(shouldShowMessageButton || hasSrsComponentAttachment)

        focusOnlyComponentView = chatMessage.onlySrsAttachment

        // INVISIBLE keeps the gap between text and component; GONE removes it when either one is
        // missing.
        messageComponentViewSpacer.visibility = if (hasSrsComponentAttachment && !chatMessage.text.isNullOrEmpty()) {
            View.INVISIBLE
        } else {
            View.GONE
        }
        if (chatMessage.shouldAnimate) {
            animateGradient(chatMessage)
        } else {
            gradientAnim.visibility = View.GONE
        }
    }

    /**
     * Example: a text-less component message in the MIDDLE position gets the srs middle
     * background, so the bottom is not round and the no-stroke left-corner button background is
     * chosen.
     */
    private fun getMessageButtonContainerBackground(
        chatMessage: ASAPPChatMessage,
        position: Int,
        hasSrsComponentAttachment: Boolean
    ): Pair<Boolean, Int> {
        val isBottomRound = isMessageButtonContainerBottomRound(
            if (hasSrsComponentAttachment) getComponentBackgroundResId(
                chatMessage,
                position
            ) else getBubbleBackgroundResId(chatMessage, position)
        )
        val messageButtonContainerBackgroundResId = getMessageButtonContainerBackgroundResId(isBottomRound, hasSrsComponentAttachment)

        return Pair(isBottomRound, messageButtonContainerBackgroundResId)

    }

    private fun bindCarousel(chatMessage: ASAPPChatMessage) {
        componentContainer.visibility = View.GONE
        carouselView.visibility = View.VISIBLE
        // The carousel's subscription is held so that dispose can release it.
        disposable = carouselView.setup(
            chatMessage, componentViewFactory, chatRepository, canShowTransientButtons(chatMessage),
            callback = adapter.messageButtonTappedCallback
        )
        setContainerImportantForAccessibility(false)
    }

    private fun animateGradient(chatMessage: ASAPPChatMessage) {
        // Stays hidden until onAnimationStart so the gradient is not seen at its old end position;
        // it also stays hidden when the message is not the last reply.
        gradientAnim.visibility = View.GONE
        if (!isLastReplyMessage(chatMessage)) {
            return
        }
        gradientAnim.x = -gradientAnimWidth
        gradientAnim.animate()
            .setDuration(3200)
            .translationXBy(
                attachmentMessageWidth + 2 * gradientAnimWidth
            )
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    gradientAnim.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Each end restarts the sweep. Once another message becomes the last reply,
                    // the next call hides the gradient and returns, which ends the loop.
                    animateGradient(chatMessage)
                }
            })
    }

    private fun getComponentBackgroundResId(chatMessage: ASAPPChatMessage, position: Int): Int {
        // The adapter must return a position for this row; the !! below throws if it is null.
        val itemSeriesPosition = adapter.getItemSeriesPosition(position)
        // Without text, the component follows the series position directly. With text, it sits
        // under the text bubble, so FIRST maps to middle and DEFAULT maps to last.
        return if (chatMessage.text.isNullOrEmpty()) {
            when (itemSeriesPosition!!) {
                ASAPPChatMessagesAdapter.ItemPosition.FIRST,
                ASAPPChatMessagesAdapter.ItemPosition.DEFAULT -> R.drawable.asapp_bg_srs_response_first
                ASAPPChatMessagesAdapter.ItemPosition.MIDDLE -> R.drawable.asapp_bg_srs_response_middle
                ASAPPChatMessagesAdapter.ItemPosition.LAST -> R.drawable.asapp_bg_srs_response_last
            }
        } else {
            when (itemSeriesPosition!!) {
                ASAPPChatMessagesAdapter.ItemPosition.FIRST,
                ASAPPChatMessagesAdapter.ItemPosition.MIDDLE -> R.drawable.asapp_bg_srs_response_middle
                ASAPPChatMessagesAdapter.ItemPosition.DEFAULT,
                ASAPPChatMessagesAdapter.ItemPosition.LAST -> R.drawable.asapp_bg_srs_response_last
            }
        }
    }

    /**
     * Any first or middle background gives a square bottom; every other id, including unknown
     * ones, counts as round.
     */
    private fun isMessageButtonContainerBottomRound(parentBubbleBgResId: Int): Boolean {
        return !(parentBubbleBgResId == R.drawable.asapp_bg_srs_response_first
                || parentBubbleBgResId == R.drawable.asapp_bg_srs_response_middle
                || parentBubbleBgResId == R.drawable.asapp_bg_chat_bubble_reply_first
                || parentBubbleBgResId == R.drawable.asapp_bg_chat_bubble_reply_middle
                || parentBubbleBgResId == R.drawable.asapp_bg_chat_bubble_reply_with_buttons_first
                || parentBubbleBgResId == R.drawable.asapp_bg_chat_bubble_reply_with_buttons_middle)
    }

    /**
     * The four branches cover every combination, so else is never reached.
     */
    private fun getMessageButtonContainerBackgroundResId(
        isParentBubbleBottomRound: Boolean,
        hasSrsComponentAttachment: Boolean
    ) = when {
        !isParentBubbleBottomRound && hasSrsComponentAttachment -> R.drawable.asapp_bg_message_button_container_no_stroke_left_corner
        !isParentBubbleBottomRound && !hasSrsComponentAttachment -> R.drawable.asapp_bg_message_button_container_left_corner
        isParentBubbleBottomRound && hasSrsComponentAttachment -> R.drawable.asapp_bg_message_button_container_no_stroke
        isParentBubbleBottomRound && !hasSrsComponentAttachment -> R.drawable.asapp_bg_message_button_container
        else -> 0
    }

    /**
     * False when the adapter has no last reply id.
     */
    private fun canShowTransientButtons(message: ASAPPChatMessage): Boolean {
        val lastReplyMessageId = adapter.lastReplyMessageId
        return lastReplyMessageId != null && lastReplyMessageId == message.messageId
    }

    override fun setContainerListenerFor(chatRepository: ChatRepository) {
    }
}
