package com.dradalin.chatsdk.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface

/**
 * Group of radio button items built from the component's "root" JSON. It holds the group's single
 * value: setting it checks the item with that value and unchecks the others.
 */
internal class ASAPPRadioButtonContainerView : LinearLayout, ASAPPInputViewInterface, ASAPPViewGroupInterface,
    Container, ApiErrorListener, ActionPerformedListener, MissingInputListener {

    private var component: Component? = null
    private var selectedValue: Any? = null

    override var childrenAdapter: ASAPPViewChildrenAdapter? = null
    override val view: View = this
    override val childrenComponentViews: MutableList<ComponentViewInterface> = mutableListOf()

    override val asappId: String?
        get() = component?.id

    override val name: String?
        get() = component?.name

    override var value: Any?
        get() = selectedValue
        set(value) {
            selectedValue = value
            updateCheckedItems(this)
            // A choice clears an error shown for the group.
            if (value != null) {
                hideError()
            }
        }

    override val isValueFilled: Boolean
        get() = selectedValue != null

    // Created on first use and appended below the items, hidden until an error is shown
    private val errorTextView: AppCompatTextView by lazy {
        val errorTextView = AppCompatTextView(context, null, R.style.ASAPPInputErrorStyle).apply {
            visibility = View.GONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextAppearance(R.style.ASAPPInputErrorStyle)
            }
        }
        val margin = context.resources.getDimensionPixelSize(R.dimen.asapp_spinner_dropdown_item_vertical_padding)
        addView(errorTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = margin })
        errorTextView
    }

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) : super(context) {
        orientation = VERTICAL
        init(component, componentViewFactory)
    }

    private fun init(component: Component, componentViewFactory: ComponentViewFactory) {
        // Without content the group stays empty and has no name.
        val content = component.content ?: return
        this.component = component
        childrenAdapter = ASAPPViewChildrenAdapter()
        Component.fromJSON(content.optJSONObject("root"), component.classStyles, component.container)?.let { root ->
            childrenAdapter?.add(root)
            addView(componentViewFactory.getView(context, root, this))
        }
        // Taps on an item land on the item first, so the group itself is no focus stop.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    /**
     * Items are compared by their component value; an item nested at any depth counts.
     */
    private fun updateCheckedItems(group: ViewGroup) {
        for (index in 0 until group.childCount) {
            when (val child = group.getChildAt(index)) {
                is ASAPPRadioButtonItemView -> child.setChecked(
                    selectedValue != null && child.component?.value == selectedValue
                )
                is ViewGroup -> updateCheckedItems(child)
            }
        }
    }

    override fun add(componentViewInterface: ComponentViewInterface) =
        super<Container>.add(componentViewInterface)

    override fun reactToActionCompleted(eventAction: ASAPPAction) =
        super<Container>.reactToActionCompleted(eventAction)

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        super<Container>.reactToApiError(event)
        // Errors are keyed by input name; no entry for this group clears any earlier error.
        event.apiError?.invalidInputs?.get(name)?.let { displayError(it) } ?: hideError()
    }

    override fun reactToActionPerformed() {
        super<Container>.reactToActionPerformed()
        hideError()
    }

    override fun reactToMissingInput() {
        super<Container>.reactToMissingInput()
        if (component?.isRequired == true && !isValueFilled) {
            displayError(context.getString(R.string.asapp_form_required_field))
        }
    }

    private fun displayError(errorMessage: String) {
        errorTextView.text = errorMessage
        errorTextView.visibility = View.VISIBLE
    }

    private fun hideError() {
        errorTextView.visibility = View.GONE
    }
}
