/*
 * A checkbox that serves as its own component view. Every constructor calls init, which turns off
 * clickability so the box does not handle taps itself.
 */
package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import com.dradalin.chatsdk.components.Component

@SuppressLint("AppCompatCustomView")
internal class ASAPPCheckboxView : AppCompatCheckBox, ComponentViewInterface {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(null)
    }

    constructor(context: Context, component: Component) : super(context) {
        init(component)
    }

    /**
     * Exposes this checkbox as the view.
     */
    override val view : View = this

    private fun init(component: Component?) {
        isClickable = false
    }
}
