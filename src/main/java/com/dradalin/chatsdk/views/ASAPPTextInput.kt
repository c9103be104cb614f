package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.dradalin.chatsdk.utils.inputmasking.Masker

/**
 * A one-line text input, or a text area, with an error line below it. With "allowsInput" in the
 * content, typing goes through a [Masker]: only allowed characters are kept, the field shows them
 * laid into "displayMask", and the value is the characters typed.
 */
@SuppressLint("ViewConstructor")
internal class ASAPPTextInput(
    context: Context,
    private val component: Component,
    val isTextArea: Boolean
) : LinearLayout(context), ASAPPInputViewInterface, ComponentViewInterface,
    ApiErrorListener, ActionPerformedListener, MissingInputListener {

    private val editText = AppCompatEditText(context)
    private val masker: Masker? = component.content?.optString("allowsInput")?.takeIf { it.isNotEmpty() }?.let { allowsInput ->
        Masker(
            allowsInput,
            component.content.optString("displayMask").takeIf { it.isNotEmpty() },
            component.content.optString("placeholders").takeIf { it.isNotEmpty() }?.toList()
        )
    }

    /**
     * Set while the field's text is rewritten from the masker, so that rewrite is not taken for
     * typing.
     */
    private var isApplyingMask = false

    // Created on first use and appended below the field, hidden until an error is shown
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

    override val view: View = this

    override val asappId: String?
        get() = component.id

    override val name: String?
        get() = component.name

    /**
     * The characters typed: with a mask the raw characters without the mask's literals.
     */
    override var value: Any?
        get() = masker?.trueValue ?: editText.text?.toString()
        set(value) {
            val text = value?.toString() ?: return
            if (masker != null) {
                while (masker.trueValue.isNotEmpty()) {
                    masker.deleteChar()
                }
                text.forEach { masker.addChar(it) }
                showMaskedText()
            } else {
                editText.setText(text)
            }
        }

    /**
     * A masked field counts as filled once the mask is satisfied, any other once it holds more
     * than blanks.
     */
    override val isValueFilled: Boolean
        get() = masker?.isSatisfied ?: !editText.text.isNullOrBlank()

    init {
        orientation = VERTICAL
        // Focus requests on the input land on the field.
        descendantFocusability = FOCUS_AFTER_DESCENDANTS

        val content = component.content
        editText.inputType = if (isTextArea) {
            component.inputType or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        } else {
            component.inputType
        }
        if (isTextArea) {
            editText.minLines = TEXT_AREA_MIN_LINES
            editText.gravity = Gravity.TOP or Gravity.START
        } else {
            editText.maxLines = 1
        }
        content?.optInt("maxLength", 0)?.takeIf { it > 0 }?.let {
            editText.filters = arrayOf(InputFilter.LengthFilter(it))
        }
        editText.hint = content?.optString("placeholder")?.takeIf { it.isNotEmpty() } ?: masker?.placeholder

        editText.addTextChangedListener(object : TextWatcher {
            private var inserted: CharSequence = ""
            private var removedCount = 0

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                inserted = s?.subSequence(start, start + count) ?: ""
                removedCount = before
            }

            override fun afterTextChanged(s: Editable?) {
                if (isApplyingMask) {
                    return
                }
                hideError()
                masker?.let { applyEditToMask(it, removedCount, inserted) }
            }
        })

        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * The masked text is always rebuilt from the raw characters, so an edit counts as made at the
     * end: as many raw characters as were removed are deleted, then the inserted ones are added.
     * Characters the mask refuses are dropped.
     */
    private fun applyEditToMask(masker: Masker, removedCount: Int, inserted: CharSequence) {
        repeat(removedCount) { masker.deleteChar() }
        inserted.forEach { masker.addChar(it) }
        showMaskedText()
    }

    private fun showMaskedText() {
        val masker = masker ?: return
        isApplyingMask = true
        editText.setText(masker.maskedValue)
        editText.setSelection(editText.text?.length ?: 0)
        isApplyingMask = false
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
        private const val TEXT_AREA_MIN_LINES = 3
    }
}
