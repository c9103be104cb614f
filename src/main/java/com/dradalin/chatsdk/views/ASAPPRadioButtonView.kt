/*
 * A radio button used only as the visual indicator inside an option row. It does not handle clicks
 * itself and uses the SDK's selector drawable. When built for a component, it is hidden from
 * accessibility services, so only the surrounding item view's announcement is spoken.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatRadioButton
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component

internal class ASAPPRadioButtonView : AppCompatRadioButton, ComponentViewInterface {
    override val view: View = this

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(null)
    }

    constructor(context: Context, component: Component) : super(context) {
        init(component)
    }

    private fun init(component: Component?) {
        isClickable = false

        setButtonDrawable(R.drawable.asapp_radio_button_selector)
        if (component != null) {
            setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        }
    }
}
