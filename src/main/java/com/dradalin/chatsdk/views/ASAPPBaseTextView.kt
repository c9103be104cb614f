package com.dradalin.chatsdk.views

import android.util.TypedValue
import android.widget.TextView
import com.dradalin.chatsdk.ASAPPCaseStyle
import com.dradalin.chatsdk.ASAPPTextTypeConfig

/**
 * A TextView (label, button, ...) that takes its typeface, size, spacing, colour and case from a
 * text type config. Implemented only by TextView subclasses.
 */
interface ASAPPBaseTextView {

    fun applyTextTypeConfig(config: ASAPPTextTypeConfig) {
        val textView = this as TextView
        textView.typeface = config.typeface
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.fontSize)
        // The config spacing is in points, TextView wants ems: 0.5 at 16sp is about 0.03em.
        if (config.fontSize > 0f) {
            textView.letterSpacing = config.letterSpacing / config.fontSize
        }
        textView.setTextColor(config.color)
        textView.isAllCaps = config.case == ASAPPCaseStyle.UPPER
    }
}
