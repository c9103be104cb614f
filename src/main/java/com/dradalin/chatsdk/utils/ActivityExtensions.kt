/*
 * Activity extension helpers for the SDK's screens: toasts, alert and confirm dialogs, showing and
 * hiding the soft keyboard, and finding or showing dialog fragments by tag in the support fragment
 * manager. Hiding the keyboard needs a window token, which is taken from the focused view or,
 * failing that, the content view. The fragment helpers all go through one tag lookup that casts
 * quietly and yields null on a mismatch.
 */
package com.dradalin.chatsdk.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.fragments.ASAPPBottomSheetConfirmationDialogFragment

internal fun Activity.toast(text: String, duration: Int = Toast.LENGTH_LONG) {
    Toast.makeText(this, text, duration).show()
}

fun Activity.showOopsAlert(message: String): AlertDialog {
    return AlertDialog.Builder(this)
        .setTitle(getString(R.string.asapp_request_failure_title))
        .setMessage(message)
        .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
        .show()
}

/**
 * done receives false from the cancel button and true from the OK button. Dismissing the dialog
 * any other way, such as with back, calls neither.
 */
fun Activity.confirm(prompt: String, done: (ok: Boolean) -> Unit): AlertDialog {
    return AlertDialog.Builder(this, R.style.ASAPPAlertDialog)
        .setTitle("")
        .setMessage(prompt)
        .setNegativeButton(R.string.asapp_request_cancel) { _, _ -> done(false) }
        .setPositiveButton(R.string.asapp_request_ok) { _, _ -> done(true) }
        .show()
}

/**
 * The default target is whichever view has focus at call time. If no view has focus, nothing is
 * shown.
 */
internal fun Activity.showKeyboard(viewToFocus: View? = currentFocus) {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    viewToFocus?.let {
        imm.showSoftInput(viewToFocus, 0)
    }
}

internal fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    getFocusWindowToken()?.let {
        imm.hideSoftInputFromWindow(it, 0)
    }
}

internal fun Activity.getFocusWindowToken(): IBinder? {
    // When nothing has focus, this falls back to the root content view, so the keyboard can still
    // be hidden. It returns null only if neither view yields a token.
    return currentFocus?.windowToken ?: findViewById<View>(android.R.id.content)?.windowToken
}

internal fun AppCompatActivity.showConfirmationBottomSheetDialog(
    data: ASAPPBottomSheetConfirmationDialogFragment.Data,
    listener: ASAPPBottomSheetConfirmationDialogFragment.Listener,
    tag: String? = null
) {
    with(ASAPPBottomSheetConfirmationDialogFragment.newInstance(data)) {
        // The listener is set directly on the fragment instance rather than passed through
        // newInstance with the data.
        this.listener = listener
        show(supportFragmentManager, tag)
    }
}

internal fun AppCompatActivity.isDialogFragmentVisible(tag: String): Boolean {
    // False when no fragment has the tag, when that fragment is not a DialogFragment, or when it
    // is not visible.
    return getDialogFragmentForTag(tag)?.isVisible ?: false
}

internal fun AppCompatActivity.getConfirmationDialogFragmentForTag(tag: String): ASAPPBottomSheetConfirmationDialogFragment? {
    return getDialogFragmentForTag(tag) as? ASAPPBottomSheetConfirmationDialogFragment
}

internal fun AppCompatActivity.getDialogFragmentForTag(tag: String): DialogFragment? {
    return supportFragmentManager.findFragmentByTag(tag) as? DialogFragment
}
