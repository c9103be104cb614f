/*
 * Shows three dots that rise and brighten in a staggered wave, looping while the view is attached
 * to a window. The constructors build the dots and one animator per dot, all played together in a
 * shared AnimatorSet. Attaching starts the set and adds an end listener that restarts it, which
 * creates the loop. Detaching removes that listener before ending the set, so the end callback
 * cannot restart it.
 */
package com.dradalin.chatsdk.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dradalin.chatsdk.R

internal class TypingIndicatorView : MaxWidthLinearLayout {

    /**
     * Used both as each dot's width and height and as the peak upward lift in pixels.
     */
    private val size: Int = resources.getDimensionPixelSize(R.dimen.asapp_typing_indicator_dot_size)
    private val padding: Int = resources.getDimensionPixelSize(R.dimen.asapp_typing_indicator_dot_spacing)
    private val animatorSet = AnimatorSet()

    constructor(context: Context) : super(context) {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        setupDotsAndAnimations()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        setupDotsAndAnimations()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        setupDotsAndAnimations()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A new listener is added on every attach. Detach removes all listeners, so re-attaching
        // does not stack restarts.
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                animatorSet.start()
            }
        })
        animatorSet.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet.run {
            // Listeners must go first, because end() fires onAnimationEnd, which would otherwise
            // start the set again.
            removeAllListeners()
            end()
            cancel()
        }
    }

    private fun setupDotsAndAnimations() {
        val animators = mutableListOf<ValueAnimator>()
        for (index in 1..TYPING_DOTS_COUNT) {
            val view = View(context).apply {
                setBackgroundResource(R.drawable.asapp_typing_indicator_dot)
                alpha = ALPHA_NORMAL
            }
            val params = LayoutParams(size, size)
            // Only the first two dots get a right margin, so the row has no trailing gap.
            if (index < TYPING_DOTS_COUNT) {
                params.rightMargin = padding
            }
            addView(view, params)
            // The zero-based index staggers the start delays as 0, 200 and 400 ms.
            animators.add(getAnimator(view, size, index - 1))
        }
        animatorSet.playTogether(*animators.toTypedArray())
    }

    /**
     * Each dot animates 0 to 1 and back to 0 over 400 ms. At a value of 0.5 the dot sits size/2
     * pixels up with alpha 0.3 + 0.7 × 0.5 = 0.65.
     */
    private fun getAnimator(view: View, size: Int, index: Int) = ValueAnimator.ofFloat(
        ANIMATION_INITIAL_VALUE,
        ANIMATION_MAX_VALUE,
        ANIMATION_INITIAL_VALUE
    ).apply {
        duration = DURATION_TRANSLATE_ANIMATION
        startDelay = (DELAY_BETWEEN_DOT_DRAWING_MS * index).toLong()
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            val floatValue = it.animatedValue as Float
            view.translationY = -(size * floatValue)
            view.alpha = ALPHA_NORMAL + ((1 - ALPHA_NORMAL) * floatValue)
        }
    }

    companion object {
        private const val ALPHA_NORMAL = .3f
        private const val ANIMATION_INITIAL_VALUE = 0f
        private const val ANIMATION_MAX_VALUE = 1f
        private const val DURATION_TRANSLATE_ANIMATION = 400L
        /**
         * Kept as a Double, so the delay is multiplied by the index before being converted to
         * Long.
         */
        private const val DELAY_BETWEEN_DOT_DRAWING_MS = 200.0
        private const val TYPING_DOTS_COUNT = 3
    }
}
