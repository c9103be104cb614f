/*
 * Lays out a vertical stack of tappable buttons for a chat message, each inflated from one button
 * layout. showButtons clears the children and rebuilds them from the item list. Transient items
 * are dropped unless requested, the first divider is hidden by default, and only the last button
 * gets a rounded background. A tap may first lock every button and show a progress bar on the
 * clicked one, then reports the item and message to listener. toggleButtons later restores that
 * locked state when enabled, or hides the whole container.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.actions.ASAPPActionComponentView
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage

internal class MessageButtonContainer : LinearLayout {

    /**
     * The default is a no-op, so taps before a listener is set do nothing. Clicks wired here
     * always pass false as the third argument.
     */
    var listener: (ASAPPButtonItem, ASAPPChatMessage, anActionPerformed: Boolean) -> Unit = { _, _, _ -> }

    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        isFocusable = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        isFocusable = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER
        orientation = VERTICAL
        isFocusable = false
    }

    fun showButtons(
        chatMessage: ASAPPChatMessage,
        buttons: List<ASAPPButtonItem> = chatMessage.messageButtons,
        showTransientButtons: Boolean = false,
        showDividerOnFirstItem: Boolean = false,
        hasRoundBottom: Boolean = true
    ) {
        // Clearing first makes repeated calls replace the buttons rather than append to them.
        removeAllViews()
        val inflater = LayoutInflater.from(context)
        buttons
            .filter { showTransientButtons || !it.isTransient }
            .also {
                // The size counts the filtered list, so the last-button check uses filtered
                // positions. For example, with three items where the middle one is transient and
                // filtered out, size is 2 and the item at index 1 gets the rounded background.
                val size = it.size
                it.forEachIndexed { index, item ->
                    val messageButton =
                        inflater.inflate(R.layout.asapp_message_button, this, false).apply {
                            val divider = findViewById<View>(R.id.divider)
                            // Only the first button can lose its divider, and only when
                            // showDividerOnFirstItem is false.
                            divider.visibility = if (index == 0 && !showDividerOnFirstItem) View.GONE else View.VISIBLE
                            setOnClickListener {
                                // The buttons are locked before the listener runs, so whatever the
                                // listener does starts from the disabled state.
                                disableButtonsAndShowProgressBar(this, item)
                                listener(item, chatMessage, false)
                            }
                            setBackgroundResource(getButtonBackground(index == size - 1, hasRoundBottom))
                        }

                    with(messageButton.findViewById<ASAPPTextView>(R.id.actionText)) {
                        text = item.title
                        contentDescription = context.getString(R.string.asapp_accessibility_to_button, item.title)
                    }
                    addView(messageButton)
                }
            }
    }

    /**
     * Non-last buttons get the square background. The last one gets a fully rounded bottom when
     * hasRoundBottom is true, otherwise the bottom-right variant.
     */
    private fun getButtonBackground(isLastButton: Boolean, hasRoundBottom: Boolean): Int {
        return when {
            !isLastButton -> R.drawable.asapp_message_button_bg_not_round
            hasRoundBottom -> R.drawable.asapp_message_button_bg_round_bottom
            else -> R.drawable.asapp_message_button_bg_round_bottom_right
        }
    }

    // Only inline component-view actions lock the buttons and show a progress bar on the clicked one
    private fun disableButtonsAndShowProgressBar(clickedButtonView: View, asappButtonItem: ASAPPButtonItem) {
        val action = asappButtonItem.action
        if (action is ASAPPActionComponentView && action.displayStyle == ASAPPActionComponentView.DisplayStyle.INLINE) {
            // Every child is disabled, not just the clicked one, so no second button can be tapped
            // while the progress bar shows.
            for (i in 0 until childCount) {
                getChildAt(i).apply {
                    isEnabled = false
                    findViewById<ASAPPTextView>(R.id.actionText).isEnabled = false
                }
            }
            // INVISIBLE rather than GONE keeps the label's space, so the button keeps its size
            // while the progress bar replaces the text.
            clickedButtonView.findViewById<ASAPPTextView>(R.id.actionText).visibility = View.INVISIBLE
            clickedButtonView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        }
    }

    /**
     * True reverses disableButtonsAndShowProgressBar for every child. False only hides the
     * container and leaves the children's state as it was.
     */
    fun toggleButtons(isEnabled: Boolean) {
        if (isEnabled) {
            visibility = View.VISIBLE
            for (i in 0 until childCount) {
                getChildAt(i).apply {
                    setEnabled(true)
                    findViewById<ASAPPTextView>(R.id.actionText).setEnabled(true)
                    findViewById<ASAPPTextView>(R.id.actionText).setVisibility(View.VISIBLE)
                    findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                }
            }
        } else visibility = View.GONE
    }

}
