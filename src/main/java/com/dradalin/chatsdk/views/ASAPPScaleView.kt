/*
 * Renders a rating-scale input whose layout, option count and selection style come from the
 * component's "scaleType", and keeps the last tapped option as its integer value. The init block
 * inflates the buttons layout and an error label, then setupButtons wires a click listener on each
 * option and, for the drag-enabled type, a touch layer. Every selection, whether by tap or drag,
 * goes through onButtonClicked, which updates the selected states, hides the error and requests an
 * accessibility announcement. The reactTo callbacks all show or hide the same errorTextView.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.dradalin.chatsdk.srs.ASAPPStyleInterface
import com.dradalin.chatsdk.utils.AccessibilityUtil

internal class ASAPPScaleView(context: Context, val component: Component) : LinearLayout(context),
    ASAPPInputViewInterface, ASAPPStyleInterface,
    ComponentViewInterface,
    ApiErrorListener, ActionPerformedListener, MissingInputListener {
    override val asappId = component.id
    override val name = component.name

    override val view: View = this

    // The value is only changed by selecting a button; external writes are ignored.
    override var value: Any?
        get() = lastSelectedValue
        set(value) {}

    /**
     * An unknown scaleType, or null content, falls back to FIVE_NUMBER. Being lazy, it is ready
     * when init reads type.layoutResId.
     */
    private val type: Type by lazy {
        when (component.content?.optString("scaleType")) {
            "nrs11" -> Type.ELEVEN_NUMBERS
            "fiveStar" -> Type.FIVE_STAR
            "fiveNumber" -> Type.FIVE_NUMBER
            else -> Type.FIVE_NUMBER
        }
    }

    override val isValueFilled: Boolean
        get() = value != null

    /**
     * A fontScale above 1.0 means the user enlarged system text, and setupButtons then narrows the
     * side margins of each button.
     */
    private val textScaleAccessibilityEnabled: Boolean by lazy {
        resources.configuration.fontScale > 1.0
    }

    private val smallButtonMargin: Int by lazy {
        resources.getDimensionPixelSize(R.dimen.asapp_scale_11nrs_item_small_spacing)
    }

    private val buttonsContainer: ViewGroup
    private var lastSelectedValue: Int? = null
    private var errorTextView: AppCompatTextView? = null

    /**
     * Mirrors this view's width and height onto the buttons container, using WRAP_CONTENT where
     * this view has no layout params.
     */
    override fun onViewStyleUpdated() {
        buttonsContainer.layoutParams.width = this.layoutParams?.width ?: LayoutParams.WRAP_CONTENT
        buttonsContainer.layoutParams.height =
            this.layoutParams?.height ?: LayoutParams.WRAP_CONTENT
    }

    init {
        val inflater = LayoutInflater.from(context)
        buttonsContainer =
            inflater.inflate(type.layoutResId, this, false) as ViewGroup
        errorTextView = inflater
            .inflate(R.layout.asapp_scale_view_error_label, this, false) as AppCompatTextView

        // setupButtons needs the inflated buttonsContainer children, so it must run after the
        // inflate above.
        setupButtons()
        orientation = LinearLayout.VERTICAL
        // With vertical orientation, this order puts the error label below the buttons.
        addView(buttonsContainer)
        addView(errorTextView)
    }

    private fun setupButtons() {
        (0 until type.optionCount).forEach { index ->
            buttonsContainer.getChildAt(index)?.also {
                // Each option's tag holds its rating as a string; onButtonClicked parses it back
                // to an Int.
                val rate = it.tag.toString()
                it.setOnClickListener { v -> onButtonClicked(v) }
                // Only the number scales show the rating as text; star options get none.
                if (type == Type.FIVE_NUMBER || type == Type.ELEVEN_NUMBERS) {
                    (it as TextView).text = rate
                }
                if (textScaleAccessibilityEnabled) {
                    (it.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
                        leftMargin = smallButtonMargin
                        rightMargin = smallButtonMargin
                    }
                }
                // The accessibility label combines the option's rate with the option count, for
                // example rate "3" and count "5".
                AccessibilityUtil.makeViewAccessible(
                    it, context.getString(
                        R.string.asapp_accessibility_scale_rating_item,
                        rate, type.optionCount.toString()
                    )
                )
            }
        }
        // Only ELEVEN_NUMBERS has drag selection. When accessibility is on, the drag layer is
        // hidden so it does not sit over the individual buttons.
        if (type.isClickAndDragEnabled) {
            val layer = buttonsContainer.findViewById<View>(R.id.dragLayer)
            if (AccessibilityUtil.isAccessibilityEnabled(context)) {
                layer.visibility = View.GONE
            } else {
                layer.setOnTouchListener { view, motionEvent ->
                    val width = (view?.width ?: 1) / type.optionCount
                    val index = Math.floor((motionEvent?.x ?: 1f).toDouble() / width).toInt()
                    if (index >= 0 && index < type.optionCount) {
                        // A drag that stays in one slot does not re-select. The check compares the
                        // child index with the parsed tag value of the last selection.
                        if (lastSelectedValue == null || lastSelectedValue != index) {
                            onButtonClicked(buttonsContainer.getChildAt(index))
                        }
                    }
                    // Returning false leaves the event unconsumed.
                    false
                }
            }
        }
    }

    private fun onButtonClicked(view: View) {
        // A tag that is not a numeric string makes toInt throw NumberFormatException.
        lastSelectedValue = (view.tag as String).toInt()
        (0 until type.optionCount).forEach { index ->
            buttonsContainer.getChildAt(index).let {
                val optionValue = (it.tag as String).toInt()
                it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                it.isSelected = when {
                    // On a metered scale, every option up to the chosen one is selected, so
                    // choosing 3 of the stars lights 1, 2 and 3. Otherwise only the exact match is
                    // selected.
                    type.isMetered -> optionValue <= (lastSelectedValue ?: -1)
                    else -> optionValue == (lastSelectedValue ?: -1)
                }
                it.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }
        }
        hideInputError()
        // value now returns the freshly set lastSelectedValue, so the announcement names the new
        // rating.
        AccessibilityUtil.requestAnnouncement(
            buttonsContainer, view,
            context.getString(
                R.string.asapp_accessibility_scale_rating_item,
                value, type.optionCount.toString()
            )
        )
    }

    /**
     * Errors are looked up by this component's name. When there is no apiError or no entry for
     * this name, the label is hidden.
     */
    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        event.apiError?.invalidInputs?.get(name)
            ?.also { errorMessage ->
                displayInputError(errorMessage)
            } ?: run {
            hideInputError()
        }
    }

    /**
     * Shows the required-field message only when the component is required and no option has been
     * chosen. It never hides an existing error.
     */
    override fun reactToMissingInput() {
        if (component.isRequired) {
            if (!isValueFilled) {
                errorTextView?.let {
                    displayInputError(it.context.getString(R.string.asapp_form_required_field))
                }
            }
        }
    }

    override fun reactToActionPerformed() {
        hideInputError()
    }

    /**
     * When the label is null, a warning is logged instead.
     */
    private fun displayInputError(errorMessage: String) {
        errorTextView?.let {
            it.text = errorMessage
            it.visibility = View.VISIBLE
        } ?: ASAPPLog
            .w(TAG, "Why is this null")
    }

    private fun hideInputError() {
        errorTextView?.visibility = View.GONE
    }

    /**
     * Per-scale settings. isMetered selects every option up to the chosen one, and
     * isClickAndDragEnabled turns on the dragLayer touch selection.
     */
    private enum class Type(
        val layoutResId: Int,
        val optionCount: Int,
        val isMetered: Boolean,
        val isClickAndDragEnabled: Boolean
    ) {
        FIVE_NUMBER(
            layoutResId = R.layout.asapp_scale_view_number,
            optionCount = 5,
            isMetered = false,
            isClickAndDragEnabled = false
        ),
        FIVE_STAR(
            layoutResId = R.layout.asapp_scale_view_star,
            optionCount = 5,
            isMetered = true,
            isClickAndDragEnabled = false
        ),
        ELEVEN_NUMBERS(
            layoutResId = R.layout.asapp_scale_view_nrs11,
            optionCount = 11,
            isMetered = true,
            isClickAndDragEnabled = true
        ),
    }

    companion object {
        private val TAG = ASAPPScaleView::class.java.simpleName
    }
}
