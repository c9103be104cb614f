package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.google.gson.Gson

/**
 * A spinner over the content's "options" ({"text", "value"} objects), headed by the "placeholder"
 * prompt when there is one. The value is the chosen option's value; the prompt counts as no
 * choice.
 */
@SuppressLint("ViewConstructor")
internal open class ASAPPDropdownView protected constructor(
    context: Context,
    private val component: Component,
    private val options: List<ASAPPSpinnerOption>
) : LinearLayout(context), ASAPPInputViewInterface, ComponentViewInterface,
    ApiErrorListener, ActionPerformedListener, MissingInputListener {

    constructor(context: Context, component: Component, gson: Gson) :
            this(context, component, withPlaceholder(component, parseOptions(component, gson)))

    private val spinner = AppCompatSpinner(context)

    // Created on first use and appended below the spinner, hidden until an error is shown
    private val errorTextView: AppCompatTextView by lazy {
        val errorTextView = AppCompatTextView(context, null, R.style.ASAPPInputErrorStyle).apply {
            visibility = View.GONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setTextAppearance(R.style.ASAPPInputErrorStyle)
            }
        }
        addView(errorTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = verticalPadding })
        errorTextView
    }

    private val verticalPadding: Int
        get() = resources.getDimensionPixelSize(R.dimen.asapp_spinner_dropdown_item_vertical_padding)

    override val view: View = this

    override val asappId: String?
        get() = component.id

    override val name: String?
        get() = component.name

    /**
     * Setting a value picks the first option with an equal value (numbers and text compare by
     * their text); a value no option has leaves the choice as it is.
     */
    override var value: Any?
        get() = options.getOrNull(spinner.selectedItemPosition)?.value
        set(value) {
            if (value == null) {
                return
            }
            val index = options.indexOfFirst { it.value == value || it.value?.toString() == value.toString() }
            if (index >= 0) {
                spinner.setSelection(index)
            }
        }

    override val isValueFilled: Boolean
        get() = value != null

    init {
        orientation = VERTICAL
        spinner.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, options.map { it.text ?: "" }).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }
        spinner.setPadding(0, verticalPadding, 0, verticalPadding)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Choosing a real option clears an error shown for the field.
                if (options.getOrNull(position)?.isPlaceholder == false) {
                    hideError()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        addView(spinner, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        // Errors are keyed by input name; no entry for this field clears any earlier error.
        event.apiError?.invalidInputs?.get(name)?.let { displayError(it) } ?: hideError()
    }

    override fun reactToActionPerformed() {
        hideError()
    }

    override fun reactToMissingInput() {
        if (component.isRequired && !isValueFilled) {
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

    companion object {
        /**
         * Options that do not parse give an empty list.
         */
        private fun parseOptions(component: Component, gson: Gson): List<ASAPPSpinnerOption> {
            val optionsJson = component.content?.optJSONArray("options") ?: return emptyList()
            return try {
                gson.fromJson(optionsJson.toString(), Array<ASAPPSpinnerOption>::class.java)?.toList() ?: emptyList()
            } catch (e: RuntimeException) {
                emptyList()
            }
        }

        /**
         * A non-empty "placeholder" in the content becomes a first option without value.
         */
        fun withPlaceholder(component: Component, options: List<ASAPPSpinnerOption>): List<ASAPPSpinnerOption> {
            val placeholder = component.content?.optString("placeholder")?.takeIf { it.isNotEmpty() }
                ?: return options
            return listOf(ASAPPSpinnerOption(placeholder)) + options
        }
    }
}
