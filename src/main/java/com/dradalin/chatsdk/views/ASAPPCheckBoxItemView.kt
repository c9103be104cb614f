/*
 * A form checkbox item built on the radio button item view that reports its component's id, name
 * and value as form input and shows a validation message below itself. The value follows the
 * checked state: it is the component's value only while checked, otherwise null, which makes
 * isValueFilled false. Errors arrive through three listener callbacks, each running the superclass
 * handling first. An API error shows the message keyed by this item's name, missing input shows
 * the required-field text, and a performed action clears it.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentType
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface

internal class ASAPPCheckBoxItemView : ASAPPRadioButtonItemView, ASAPPInputViewInterface, ApiErrorListener, ActionPerformedListener, MissingInputListener {
    override val asappId: String?
        get() = component?.id

    override val name: String?
        get() = component?.name

    /**
     * Reads come only from the checked state, so assigning a value has no effect.
     */
    override var value: Any?
        get() = if (isValueChecked) component?.value else null
        set(value) {
            /* no-op */
        }

    override val isValueFilled: Boolean
        get() = value != null

    private val isValueChecked: Boolean
        get() {
            // Copying the property into a local lets the compiler smart-cast it to non-null for
            // the isChecked read.
            val component = component
            return component != null && component.isChecked
        }

    // Created on first use and appended below the item, hidden until an error is shown
    private val errorTextView : AppCompatTextView by lazy {
        val errorTextView = AppCompatTextView(context, null, R.style.ASAPPInputErrorStyle).apply {
            visibility = View.GONE
            // setTextAppearance(int) exists only from API 23, so older devices get only the
            // constructor's style argument.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextAppearance(R.style.ASAPPInputErrorStyle)
            }
        }
        val margin = context.resources.getDimensionPixelSize(R.dimen.asapp_spinner_dropdown_item_vertical_padding)
        val layoutParams = RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT)
            .apply { topMargin = margin }
        // Adding the view inside the lazy block means the first access, even from hideError,
        // appends it; vertical orientation places it below the item.
        addView(errorTextView, layoutParams)
        errorTextView
    }

    constructor(context: Context) : super(context) {
        // Vertical orientation is what stacks the error text under the item rather than beside it.
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) :
            super(context, component, ComponentType.CHECK_BOX_ITEM, componentViewFactory) {
        orientation = VERTICAL
    }

    override fun hideError() {
        errorTextView.visibility = View.GONE
    }

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        super.reactToApiError(event)
        // When the error has no entry for this name, the else branch hides any message left from
        // an earlier error.
        val errorMessage = event.apiError?.invalidInputs?.get(name)
        errorMessage?.let { displayInputError(it) }
                ?: run { hideError() }
    }

    override fun reactToMissingInput() {
        super.reactToMissingInput()
        // Comparing with true makes a null component count as not required.
        if (true == component?.isRequired && !isValueFilled) {
            val errorMessage = context.getString(R.string.asapp_form_required_field)
            displayInputError(errorMessage)
        }
    }

    override fun reactToActionPerformed() {
        super.reactToActionPerformed()
        hideError()
    }

    private fun displayInputError(errorMessage: String) {
        errorTextView.run {
            text = errorMessage
            visibility = View.VISIBLE
        }
    }
}
