/*
 * Shows a component's "text" in a non-focusable, accessible label whose height never shrinks. Each
 * measure pass pins the number of lines to the largest line count seen so far.
 */
package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.utils.AccessibilityUtil

/**
 * ASAPPLabelView is a view that displays an [androidx.appcompat.widget.AppCompatTextView] with styled text
 */
@SuppressLint("ViewConstructor")
internal class ASAPPLabelView : ASAPPTextView, ComponentViewInterface {

    /**
     * This is the largest line count measured so far; it starts at 0, so the first measure that
     * has text sets it.
     */
    private var fixedLineCount = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, component: Component) : super(context) {
        init(component)
    }

    override val view: View = this

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // For example, if a measure gives 3 lines after an earlier 2, setLines(3) fixes the height
        // at 3 lines; a later pass with 1 line leaves it at 3.
        if(fixedLineCount < lineCount){
            fixedLineCount = lineCount
            setLines(fixedLineCount)
        }
    }

    fun init(component: Component) {

        component.apply {
            // When content is null, the label keeps no text and is not made accessible.
            content ?: return

            isFocusable = false

            content.optString("text")?.also {
                if(it.isNotEmpty())
                    setText(it)
            }

            // Uses the view's current text, which is still the earlier text if the content's text
            // was empty.
            AccessibilityUtil.makeViewAccessible(this@ASAPPLabelView, text)
        }
    }
}
