/*
 * A text view that, when its width is not fixed and the text wraps onto several lines, shrinks its
 * measured width to the widest laid-out line instead of keeping the full width the wrapping used.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet

internal class ASAPPSnugTextView : ASAPPTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            val lineCount = layout.lineCount
            if (lineCount > 1) {
                val maxLineWidth =
                    (0 until lineCount)
                        .map { layout.getLineWidth(it) }
                        .max()
                // E.g. lines of 120.3 and 80 px with 8 px compound padding on each side give 121 +
                // 16 = 137; a positive maxWidth caps this, and the measured height is kept.
                var textWidth = kotlin.math.ceil(maxLineWidth).toInt() + compoundPaddingLeft + compoundPaddingRight
                if (maxWidth > 0) {
                    textWidth = kotlin.math.min(textWidth, maxWidth)
                }
                setMeasuredDimension(textWidth, measuredHeight)
            }
        }
    }
}
