package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.dradalin.chatsdk.R

/**
 * ASAPPFullScreenErrorView is a View representing an error or connection issue with the server
 */
internal class ASAPPFullScreenErrorView : RelativeLayout {

    /**
     * Stays null until the first displayError call, so isDisplayingLoginError is false before any
     * error is shown.
     */
    private var currentErrorType: ErrorType? = null
    val isDisplayingLoginError: Boolean
        get() = currentErrorType == ErrorType.LOGIN_ERROR

    constructor(context: Context) : super(context) {
        // Every constructor inflates the layout into this view, so the children looked up by id
        // below exist whichever constructor runs.
        inflate(getContext(), R.layout.asapp_full_screen_error, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        inflate(getContext(), R.layout.asapp_full_screen_error, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(getContext(), R.layout.asapp_full_screen_error, this)
    }

    /**
     * Displays the login error.
     * Any provided [OnClickListener] will apply to error button clicks.
     */
    fun displayLoginError(onErrorButtonClickListener: OnClickListener) {
        displayError(ErrorType.LOGIN_ERROR, onErrorButtonClickListener)
    }

    /**
     * Displays a view for when we can't establish a connection with the ASAPP server.
     * Any provided [OnClickListener] will apply to error button clicks.
     */
    fun displayConnectionError(onErrorButtonClickListener: OnClickListener) {
        displayError(ErrorType.CONNECTION_ERROR, onErrorButtonClickListener)
    }

    /**
     * Displays the progress bar on the view in place of the button.
     */
    fun displayButtonProgressBar() {
        findViewById<ASAPPButton>(R.id.errorButton).visibility = View.GONE
        findViewById<ProgressBar>(R.id.buttonProgressBar).visibility = View.VISIBLE
    }

    /**
     * Hides the progress bar and displays the button again.
     */
    fun hideProgressBarDisplayButton() {
        findViewById<ASAPPButton>(R.id.errorButton).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.buttonProgressBar).visibility = View.GONE
    }

    private fun displayError(errorType: ErrorType, onErrorButtonClickListener: OnClickListener? = null) {
        // Every display call makes this view visible; nothing in this class hides it again.
        visibility = View.VISIBLE
        val errorMessage = context.getString(errorType.errorMessageResId)

        findViewById<ASAPPButton>(R.id.errorButton)
            .setOnClickListener(onErrorButtonClickListener)
        findViewById<ImageView>(R.id.errorImage)
            .setImageResource(errorType.errorImageResId)

        findViewById<ASAPPTextView>(R.id.errorMessage).apply {
            text = errorMessage
            contentDescription = errorMessage
        }

        // This resets a progress state left over from an earlier retry. It must run before the
        // block below, which may hide the button again.
        hideProgressBarDisplayButton()

        findViewById<ASAPPButton>(R.id.errorButton).apply {
            // A button resource id of 0 means the error has no button. Both current error types
            // give one, so the button is shown for both.
            visibility = if (errorType.errorButtonResId != 0) {
                setText(errorType.errorButtonResId)
                View.VISIBLE
            } else
                View.GONE
        }

        // This is set last, so isDisplayingLoginError reports the error most recently shown.
        currentErrorType = errorType
    }

    private enum class ErrorType(
        @DrawableRes val errorImageResId: Int,
        @StringRes val errorMessageResId: Int,
        @StringRes val errorButtonResId: Int
    ) {
        LOGIN_ERROR(
            R.drawable.user_user_standing,
            R.string.asapp_login_error,
            R.string.asapp_login
        ),
        CONNECTION_ERROR(
            R.drawable.network_alert,
            R.string.asapp_connection_error,
            R.string.asapp_retry_connecting
        )
    }
}
