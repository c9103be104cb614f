/*
 * Caps the width this layout measures to. init resolves maxWidth once, at construction, and
 * onMeasure rewrites the width spec it passes on when the cap is tighter than the offer. A
 * maxWidth of zero or less turns the cap off, and later changes apply on the next measure.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dradalin.chatsdk.R

/**
 * LinearLayout that never grows wider than [maxWidth]: android:maxWidth from the layout, else the
 * chat bubble's maximum width.
 */
internal open class MaxWidthLinearLayout : LinearLayout {

    var maxWidth: Int = 0

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val defaultMaxWidth = resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_max_width)
        maxWidth = defaultMaxWidth
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxWidth))
            try {
                // Index 0 is the only attribute requested; without it the bubble default stays.
                maxWidth = typedArray.getDimensionPixelSize(0, defaultMaxWidth)
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Example: 1080 EXACTLY with maxWidth 600 becomes 600 EXACTLY; 500 with maxWidth 600
        // passes through unchanged.
        val spec = if (maxWidth in 1 until width) {
            // Keeps the parent's mode, so wrap_content can still end up narrower.
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec))
        } else if (maxWidth > 0 && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // An unspecified offer has no limit, so the cap becomes an upper bound.
            MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST)
        } else {
            widthMeasureSpec
        }
        super.onMeasure(spec, heightMeasureSpec)
    }
}
