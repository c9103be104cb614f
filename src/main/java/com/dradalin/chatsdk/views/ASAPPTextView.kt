package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.dradalin.chatsdk.ASAPPTextTypeManager
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.TextType

/**
 * Text view styled by a [TextType]. Inflated from a layout it applies the type named by the
 * asapp_textType attribute (BODY when absent); built in code it keeps the platform style until
 * [applyTextType] or a text type config is applied.
 */
open class ASAPPTextView : AppCompatTextView, ASAPPBaseTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyTextTypeFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        applyTextTypeFromAttributes(context, attrs)
    }

    /**
     * A type with no config (the theme lacks one of the text colours) leaves the view as it is.
     */
    fun applyTextType(context: Context, textType: TextType) {
        ASAPPTextTypeManager.getInstance(context).getConfigForTextType(textType)?.let {
            applyTextTypeConfig(it)
        }
    }

    private fun applyTextTypeFromAttributes(context: Context, attrs: AttributeSet) {
        val textType = ASAPPTextTypeManager.getTextTypeFromAttributes(
            context,
            R.styleable.ASAPPTextView_asapp_textType,
            attrs
        )
        applyTextType(context, textType)
    }
}
