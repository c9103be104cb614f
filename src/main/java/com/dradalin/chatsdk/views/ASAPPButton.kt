package com.dradalin.chatsdk.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import com.dradalin.chatsdk.ASAPPTextTypeManager
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.TextType
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentStyle
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.utils.ASAPPUtil

/**
 * Button styled by a button type. Built for a component, a tap performs the component's action;
 * while an action that waits for the server runs, the button is replaced by its progress bar until
 * the action completes, fails or is refused for missing inputs.
 */
internal class ASAPPButton : AppCompatButton, ASAPPBaseTextView, ComponentViewInterface,
    ActionCompletedListener, ApiErrorListener, MissingInputListener {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override val view: View = this

    /**
     * The inflated wrapper holding this button and its progress bar. Set by init; styling sizes and
     * places the wrapper instead of the button.
     */
    var buttonWithProgressBarView: View? = null
        private set

    private var progressBar: ProgressBar? = null
    private var action: ASAPPAction? = null

    fun init(
        component: Component,
        buttonWithProgressBarView: View,
        progressBar: ProgressBar,
        onAction: (ASAPPAction) -> Unit
    ) {
        this.buttonWithProgressBarView = buttonWithProgressBarView
        this.progressBar = progressBar
        setProgressVisible(false)

        val content = component.content ?: return
        text = content.optString("title")
        action = ASAPPAction.fromJSON(content.optJSONObject("action"))

        // A button without a parseable action ignores taps.
        setOnClickListener {
            val action = action ?: return@setOnClickListener
            if (action.clientShouldWaitForResponse()) {
                setProgressVisible(true)
            }
            onAction(action)
        }
    }

    fun applyButtonType(buttonType: ComponentStyle.ButtonType) {
        val primaryColor = ASAPPUtil.getColorFromTheme(context, R.attr.asapp_primary)
        val cornerRadius = ASAPPUtil.getPxFromDp(BUTTON_CORNER_RADIUS_DP, context).toFloat()
        val textType: TextType
        val background = GradientDrawable().apply { this.cornerRadius = cornerRadius }

        when (buttonType) {
            ComponentStyle.ButtonType.PRIMARY -> {
                textType = TextType.PRIMARY_BUTTON
                background.setColor(primaryColor ?: Color.DKGRAY)
            }
            ComponentStyle.ButtonType.TEXT_PRIMARY -> {
                textType = TextType.TEXT_BUTTON1
                background.setColor(Color.TRANSPARENT)
            }
            ComponentStyle.ButtonType.TEXT_SECONDARY -> {
                textType = TextType.TEXT_BUTTON2
                background.setColor(Color.TRANSPARENT)
            }
            // Any other type is an outlined button in the primary colour.
            else -> {
                textType = TextType.SECONDARY_BUTTON
                background.setColor(Color.TRANSPARENT)
                background.setStroke(ASAPPUtil.getPxFromDp(1, context), primaryColor ?: Color.DKGRAY)
            }
        }

        this.background = background
        ASAPPTextTypeManager.getInstance(context).getConfigForTextType(textType)?.let {
            applyTextTypeConfig(it)
        }
    }

    override fun reactToActionCompleted(eventAction: ASAPPAction) {
        // Only the completion of this button's own action ends its progress.
        if (eventAction === action) {
            setProgressVisible(false)
        }
    }

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) {
        setProgressVisible(false)
    }

    override fun reactToMissingInput() {
        setProgressVisible(false)
    }

    private fun setProgressVisible(visible: Boolean) {
        // INVISIBLE keeps the button's size, so the wrapper does not jump while loading.
        visibility = if (visible) View.INVISIBLE else View.VISIBLE
        isEnabled = !visible
        progressBar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {
        private const val BUTTON_CORNER_RADIUS_DP = 4
    }
}
