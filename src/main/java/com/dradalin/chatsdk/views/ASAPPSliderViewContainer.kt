/*
 * Wraps a slider input in a vertical layout with an optional text label above it that echoes the
 * slider's current value, and an error line beneath. The component constructor runs init, which
 * parses the component's content, builds the slider and label, and wires a progress listener that
 * refreshes the label and clears any error. Form events arrive through the react methods: each
 * first runs the Container default, then shows or hides the error line, either from the server's
 * invalid-input map keyed by this view's name or from the required-field check.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface

internal class ASAPPSliderViewContainer :
    LinearLayout,
    ASAPPInputViewInterface,
    Container,
    ApiErrorListener,
    ActionPerformedListener,
    MissingInputListener {

    /**
     * Set only when the component has content; while it is null, asappId and name are null too.
     */
    private var component: Component? = null
    private var sliderView: ASAPPSRSV2SliderView? = null
    private var labelView: TextView? = null

    /**
     * Created and appended to this layout on first access, which is the first show or hide of an
     * error, so it lands after the label and slider; it stays GONE until a message is shown.
     */
    private val errorTextView: AppCompatTextView by lazy {
        AppCompatTextView(context, null, R.style.ASAPPInputErrorStyle).apply {
            visibility = View.GONE
            // The single-argument setTextAppearance exists only from API 23, hence the version
            // check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                @Suppress("DEPRECATION")
                setTextAppearance(R.style.ASAPPInputErrorStyle)
            }
            val verticalMargin =
                resources.getDimensionPixelSize(R.dimen.asapp_spinner_dropdown_item_vertical_padding)
            val params =
                RadioGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
                ).also { params ->
                    params.topMargin = verticalMargin
                    params.bottomMargin = verticalMargin
                }
            this@ASAPPSliderViewContainer.addView(this, params)
        }
    }

    override val view: View
        get() = this

    override val childrenComponentViews: MutableList<ComponentViewInterface> =
        mutableListOf<ComponentViewInterface>()

    override val asappId: String?
        get() = component?.id

    override val name: String?
        get() = component?.name

    override var value: Any?
        get() = sliderView?.value
        set(value) {
        }

    override val isValueFilled: Boolean
        get() = sliderView?.isValueFilled == true

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Builds the view from a component; the other constructors leave it empty with no slider.
     */
    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) : this(
        context,
        null
    ) {
        init(component, componentViewFactory)
    }

    /**
     * Label text for a slider value: its toString, or "0" when the value is null.
     */
    fun sanitizeValue(value: Any?): String {
        val defaultValue = "0"
        value?.let {
            return it.toString()
        } ?: run {
            return defaultValue
        }
    }

    private fun init(component: Component, componentViewFactory: ComponentViewFactory) {
        // Without content the view stays empty: component, slider and label all remain null.
        val content = component.content ?: return
        this.component = component

        orientation = VERTICAL

        // slider view
        this.sliderView = ASAPPSRSV2SliderView(context, component)

        // label
        val labelJSONObject = content.optJSONObject("label")
        if (labelJSONObject != null) {
            val labelComponent =
                Component.fromJSON(
                    labelJSONObject,
                    component.classStyles,
                    component.container
                )
            if (labelComponent != null) {
                val labelView =
                    componentViewFactory.getView(
                        context = context,
                        component = labelComponent,
                        container = this
                    )
                if (labelView is TextView) {
                    this.labelView = labelView
                }
                // The label is added before the slider, so it sits above it. A label that is not a
                // text view is left out.
                this.labelView?.let { addView(it) }
                // Shows the starting value right away, before any progress change.
                this.labelView?.text = sanitizeValue(sliderView?.value)
            }
        }

        sliderView?.run {
            thumbOffset = 0

            addView(this)
            setOnSeekBarChangeListener(object : ASAPPSRSV2SliderView.SliderBarChangedListener() {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    super.onProgressChanged(seekBar, progress, fromUser)
                    // Inside run, this is the slider, hence the qualified reference to the
                    // container's sliderView.
                    labelView?.text = sanitizeValue(this@ASAPPSliderViewContainer.sliderView?.value)
                    // Runs for any progress change, whether from the user or not, so a
                    // programmatic change also clears a shown error.
                    hideInputError()
                }
            })
        }

        // The container takes focus only if none of its descendants wants it.
        descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    }

    override fun add(componentViewInterface: ComponentViewInterface) =
        super<Container>.add(componentViewInterface)

    override fun reactToActionCompleted(eventAction: ASAPPAction) =
        super<Container>.reactToActionCompleted(eventAction)

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        super<Container>.reactToApiError(event)
        // If the error's invalidInputs map has an entry under this view's name, that message is
        // shown; a missing error, map or entry hides the line instead.
        event.apiError?.invalidInputs?.get(this.name)?.let {
            displayInputError(it)
        } ?: run {
            hideInputError()
        }
    }

    override fun reactToActionPerformed() {
        super<Container>.reactToActionPerformed()
        // Performing an action always clears a shown error.
        hideInputError()
    }

    override fun reactToMissingInput() {
        super<Container>.reactToMissingInput()
        component?.let {
            // Only a required slider with no filled value shows the required-field message;
            // otherwise any error already shown is left as it is.
            if (it.isRequired && !isValueFilled) {
                val message = context.getString(R.string.asapp_form_required_field)
                displayInputError(message)
            }
        }
    }

    private fun displayInputError(errorMessage: String) {
        errorTextView.let {
            it.text = errorMessage
            it.visibility = View.VISIBLE
        }
    }

    private fun hideInputError() {
        errorTextView.visibility = View.GONE
    }
}
