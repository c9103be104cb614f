/*
 * Shows a banner with a string title, a tinted icon and a background color, all taken from a
 * FeedbackData entry. setFeedback and clearFeedback store or drop the entry and then run one
 * refresh that redraws the banner, arms or stops the auto-clear timer, and animates the banner in
 * or out. The timer and the end of the out animation both check feedbackData again, so the entry
 * that is current when they fire decides what stays shown.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPTextTypeManager
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.utils.AnimationLightListener
import com.dradalin.chatsdk.utils.Debouncer
import com.dradalin.churros.setPresent

class FeedbackBannerView : LinearLayout  {
    /**
     * Runs on every tap anywhere on the banner; the default does nothing.
     */
    var onFeedbackBannerClick: () -> Unit = {}
    /**
     * The current entry; null means no banner. Every update step reads it, and so do the timer and
     * animation callbacks.
     */
    private var feedbackData: FeedbackData? = null

    /**
     * Holds the pending auto-clear; it is stopped on detach and whenever the current entry is
     * indefinite or null.
     */
    private val clearDebouncer = Debouncer()

    private val paddingHorizontal by lazy {
        resources.getDimensionPixelSize(R.dimen.asapp_feedback_banner_padding_horizontal)
    }

    private val paddingVertical by lazy {
        resources.getDimensionPixelSize(R.dimen.asapp_feedback_banner_padding_vertical)
    }

    /**
     * Each constructor inflates the same layout into this view, applies padding and ends with
     * clearFeedback, so the banner starts with no entry; unless its visibility was set otherwise
     * it starts VISIBLE, so the out animation runs and the banner ends GONE.
     */
    constructor(context: Context) : super(context) {
        inflate(getContext(), R.layout.asapp_feedback_banner, this)
        orientation = HORIZONTAL
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        findViewById<ASAPPTextView>(R.id.feedbackBannerTitle).apply {
            letterSpacing = 0f
        }

        setOnClickListener { onFeedbackBannerClick() }

        clearFeedback()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.asapp_feedback_banner, this)
        orientation = HORIZONTAL
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        findViewById<ASAPPTextView>(R.id.feedbackBannerTitle).apply {
            letterSpacing = 0f
        }

        setOnClickListener { onFeedbackBannerClick() }

        clearFeedback()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.asapp_feedback_banner, this)
        orientation = HORIZONTAL
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)

        findViewById<ASAPPTextView>(R.id.feedbackBannerTitle).apply {
            letterSpacing = 0f
        }

        setOnClickListener { onFeedbackBannerClick() }

        clearFeedback()
    }

    /**
     * INVISIBLE also counts as displaying; only GONE does not.
     */
    val isDisplaying: Boolean get() {
        return this.visibility != View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending auto-clear so it cannot fire for a detached view.
        clearDebouncer.stop()
    }

    fun setFeedback(data: FeedbackData) {
        ASAPPLog.d(TAG,"(setFeedback) Setting new $data")

        this.feedbackData = data
        updatedViewForFeedback()
    }

    fun clearFeedback() {
        ASAPPLog.d(TAG, "(clearFeedback) Clearing feedback")
        this.feedbackData = null
        updatedViewForFeedback()
    }

    /**
     * The cases run in this order: an entry set while not VISIBLE animates in; an entry set while
     * VISIBLE cancels any running animation; no entry while VISIBLE animates out; no entry
     * otherwise goes straight to GONE. Content is updated first, so a cleared banner fades out
     * still showing its last text and colors.
     */
    private fun updatedViewForFeedback() {
        updateContent()
        updateColors()
        updateIcon()
        triggerTimeout()

        if (feedbackData != null && this.visibility != VISIBLE) {
            animateIn()

        } else {
            if (feedbackData == null) {
                if ((feedbackData == null) && (this.visibility == View.VISIBLE)) {
                    animateOut()
                } else if (feedbackData == null) {
                    this.visibility = View.GONE
                }
            } else {
                // Stops an out animation still running, so the new feedback stays in view.
                clearAnimation()
            }
        }
    }

    private fun updateContent() {
        // The banner is hidden from accessibility while empty and marked important again only when
        // an entry supplies a title.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)

        feedbackData?.let {
            findViewById<ASAPPTextView>(R.id.feedbackBannerTitle).text = context?.getText(it.title)
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        }
    }

    private fun updateColors() {
        // If the type is null, or a color attribute resolves to null, the previous colors stay.
        feedbackData?.let { feedback ->
            feedback.type?.let { type ->
                val typeManager = ASAPPTextTypeManager.getInstance(context)
                val textColor = typeManager.getColor(type.textColorAttr)
                textColor?.let {
                    findViewById<ASAPPTextView>(R.id.feedbackBannerTitle).setTextColor(it)
                    // The icon is tinted with the same color as the title.
                    findViewById<AppCompatImageView>(R.id.feedbackBannerIcon).setColorFilter(it)
                }

                val backgroundColor = typeManager.getColor(type.backgroundColorAttr)
                backgroundColor?.let {
                    this.setBackgroundColor(it)
                }
            }
        }
    }

    private fun updateIcon() {
        val type = feedbackData?.type

        // Entries without a type show no icon.
        if ( type == null) {
            findViewById<AppCompatImageView>(R.id.feedbackBannerIcon).setPresent(false)
        } else {
            findViewById<AppCompatImageView>(R.id.feedbackBannerIcon).setPresent(true)
            findViewById<AppCompatImageView>(R.id.feedbackBannerIcon).setImageResource(type.iconResource)
        }
    }

    // Feedback that is not indefinite clears itself after a delay
    private fun triggerTimeout() {
        // This is non-null only for entries that are not indefinite. CONNECTED gives false and is
        // cleared after 3500 ms, while CONNECTING gives null and stops the timer; a null entry
        // also stops it.
        val duration = feedbackData?.isIndefinite?.takeIf { !it}

        if (duration != null) {
            // Hands clearFeedback over with the long delay; errors raised there are only logged.
            clearDebouncer.debounce(DISPLAY_LONG_DELAY_MS, {
                context?.let {
                    clearFeedback()
                }
            }, {e ->
                ASAPPLog.e(TAG, "(triggerTimeout) ", e)
            })
        } else {
            clearDebouncer.stop()
        }
    }

    private fun animateIn() {
        this.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.asapp_animation_feedback_in)

        // Keeps the end state of the animation applied after it finishes.
        animation.fillAfter = true
        animation.interpolator = AccelerateDecelerateInterpolator()

        this.startAnimation(animation)
    }

    private fun animateOut(): Animation {
        val animation = AnimationUtils.loadAnimation(context, R.anim.asapp_animation_feedback_out)

        animation.fillAfter = true
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.setAnimationListener(object : AnimationLightListener() {
            override fun onAnimationEnd(animation: Animation) {
                // Feedback set meanwhile keeps the banner shown.
                if (feedbackData == null) this@FeedbackBannerView.visibility = View.GONE
            }
        })

        this.startAnimation(animation)

        return animation
    }

    companion object {
        private val TAG = FeedbackBannerView::class.java.simpleName

        internal const val DISPLAY_DELAY_MS = 1000L

        /**
         * The delay before an entry that is not indefinite clears itself.
         */
        internal const val DISPLAY_LONG_DELAY_MS = 3500L
    }
}
