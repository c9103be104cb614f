/*
 * A 1dp line filled with the theme's divider color, horizontal unless the component asks for
 * vertical. The XML-style constructors leave it horizontal and set no size or color.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.utils.ASAPPUtil

class ASAPPSeparatorView : LinearLayout, ComponentViewInterface {
    override val view: View = this
    var separatorOrientation: Int = HORIZONTAL
        private set

    constructor(
        context: Context
    ) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(
        context: Context, attrs: AttributeSet, defStyle: Int
    ) : super(
        context, attrs, defStyle
    )

    constructor(context: Context, component: Component) :
            super(context) {
        // Only the exact value "vertical" gives VERTICAL. A missing key, any other string or null
        // content gives HORIZONTAL.
        separatorOrientation = if (component.content?.optString("separatorStyle", "horizontal")
            == "vertical"
        ) VERTICAL else HORIZONTAL

        // A horizontal line spans the parent's width at 1dp high, and a vertical one is 1dp wide
        // at the parent's full height.
        layoutParams = if (separatorOrientation == HORIZONTAL) {
            LayoutParams(LayoutParams.MATCH_PARENT, ASAPPUtil.getPxFromDp(1, context))
        } else {
            LayoutParams(ASAPPUtil.getPxFromDp(1, context), LayoutParams.MATCH_PARENT)
        }
        // When the theme has no divider color, the background stays unset.
        ASAPPUtil.getColorFromTheme(context, R.attr.asapp_divider)?.also {
            setBackgroundColor(it)
        }
    }
}
