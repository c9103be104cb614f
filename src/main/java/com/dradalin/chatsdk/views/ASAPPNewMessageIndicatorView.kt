package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.utils.AnimationLightListener

class ASAPPNewMessageIndicatorView : ConstraintLayout {

    private var fadeAnimation: Animation? = null

    var newMessageIndicatorTappedCallback: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        inflate(context, R.layout.asapp_new_message_indicator, this)
        this.setBackgroundResource(R.drawable.asapp_bg_new_message_indicator_selector)
        this.setPadding(
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_horizontal_left),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_vertical),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_horizontal_right),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_vertical)
        )
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        isFocusable = true
        elevation = resources.getDimension(R.dimen.asapp_chat_bubble_new_message_indicator_elevation)
        setOnClickListener {
            newMessageIndicatorTappedCallback?.invoke()
        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(context, R.layout.asapp_new_message_indicator, this)
        this.setBackgroundResource(R.drawable.asapp_bg_new_message_indicator_selector)
        this.setPadding(
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_horizontal_left),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_vertical),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_horizontal_right),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_vertical)
        )
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        isFocusable = true
        elevation = resources.getDimension(R.dimen.asapp_chat_bubble_new_message_indicator_elevation)
        setOnClickListener {
            newMessageIndicatorTappedCallback?.invoke()
        }
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        inflate(context, R.layout.asapp_new_message_indicator, this)
        this.setBackgroundResource(R.drawable.asapp_bg_new_message_indicator_selector)
        this.setPadding(
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_horizontal_left),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_vertical),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_horizontal_right),
            resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_new_message_indicator_vertical)
        )
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        isFocusable = true
        elevation = resources.getDimension(R.dimen.asapp_chat_bubble_new_message_indicator_elevation)
        setOnClickListener {
            newMessageIndicatorTappedCallback?.invoke()
        }
    }

    fun updateUnreadMessageCount(unreadCount: Int) {
        if ((unreadCount < 1) && (visibility == View.GONE)) {
            return
        }
        val text = if (unreadCount > 1) {
            context.getString(R.string.asapp_new_multiple_messages_indicator, Integer.toString(unreadCount))
        } else {
            context.getString(R.string.asapp_new_message_indicator)
        }
        findViewById<ASAPPSnugTextView>(R.id.newMessageLabel).text = text
        contentDescription = context.getString(R.string.asapp_accessibility_to_button, text)

        when {
            unreadCount < 1 -> fadeOut()
            // A fade still running (it may be the fade-out) is replaced by a fade-in.
            (unreadCount >= 1) && (visibility != View.VISIBLE || fadeAnimation?.hasEnded() == false) -> fadeIn()
        }
    }

    private fun fadeIn() {
        fadeAnimation?.cancel()
        AlphaAnimation(0.0f, 1.0f).apply {
            duration = 300L
            setAnimationListener(
                object : AnimationLightListener() {
                    override fun onAnimationStart(animation: Animation) {
                        visibility = View.VISIBLE
                    }
                }
            )
            startAnimation(this)
            fadeAnimation = this
        }
    }

    private fun fadeOut() {
        fadeAnimation?.cancel()
        AlphaAnimation(1.0f, 0.0f).apply {
            duration = 150L
            setAnimationListener(
                object : AnimationLightListener() {
                    override fun onAnimationEnd(animation: Animation) {
                        visibility = View.GONE
                    }
                }
            )
            startAnimation(this)
            fadeAnimation = this
        }
    }
}
