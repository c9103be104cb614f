/*
 * Shows a bottom sheet with a title, body text and confirm and cancel buttons, filled from a
 * parcelable Data that newInstance stores in the fragment arguments. onActivityCreated reads that
 * Data, sets the texts and sends button taps to the listener, so the listener must be assigned
 * before either button is tapped. While work runs, a caller can swap either button for its
 * progress spinner, then restore both buttons. In landscape, the sheet is forced fully open with a
 * zero peek height and dismissed when it collapses.
 */
package com.dradalin.chatsdk.fragments

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ProgressBar
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.AccessibilityUtil
import com.dradalin.chatsdk.views.ASAPPButton
import com.dradalin.chatsdk.views.ASAPPTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.parcel.Parcelize

/**
 * Bottom sheet dialog asking the user to confirm or cancel an action
 */
class ASAPPBottomSheetConfirmationDialogFragment : BottomSheetDialogFragment() {

    /**
     * Holds the texts to display. extraData is handed back unchanged to both listener callbacks,
     * so the caller can tell which pending action the answer belongs to.
     */
    @Parcelize
    class Data(
            val title: String?,
            val body: String,
            val confirmButtonTitle: String,
            val cancelButtonTitle: String,
            val extraData: Parcelable? = null) : Parcelable {

        companion object {
            /**
             * Each resource id is resolved right away through context, so the title built here is
             * never null, even though Data allows a null title.
             */
            fun newInstanceFromStringResources(
                    context: Context,
                    @StringRes titleStringRes: Int,
                    @StringRes bodyStringRes: Int,
                    @StringRes confirmButtonTitleStringRes: Int,
                    @StringRes cancelButtonTitleStringRes: Int,
                    extraData: Parcelable? = null): Data {

                return Data(
                        context.getString(titleStringRes),
                        context.getString(bodyStringRes),
                        context.getString(confirmButtonTitleStringRes),
                        context.getString(cancelButtonTitleStringRes),
                        extraData)
            }
        }
    }

    interface Listener {
        /**
         * Both defaults only dismiss the dialog. An override can keep it open, for example to show
         * a spinner first. buttonText is the label of the tapped button, taken from Data.
         */
        fun onConfirmClick(dialogFragment: DialogFragment, extraData: Parcelable?, buttonText: String, ) {
            dialogFragment.dismiss()
        }

        fun onCancelClick(dialogFragment: DialogFragment, extraData: Parcelable?, buttonText: String,) {
            dialogFragment.dismiss()
        }
    }

    /**
     * This is lateinit, so a tap that happens before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: Listener

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.asapp_bottom_sheet_confirmation_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only landscape gets the custom sheet behavior. In portrait, the default bottom sheet
        // behavior applies.
        if(ASAPPUtil.isLandscape(context)) {
            handleLandscapeBottomSheetBehavior(view)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both the arguments and the parcel are asserted non-null, so this throws unless the
        // fragment was created through newInstance.
        val data: Data = arguments!!.getParcelable(EXTRA_DATA)!!

        view!!.findViewById<ASAPPTextView>(R.id.title).apply {
            text = data.title
        }

        view!!.findViewById<ASAPPTextView>(R.id.bodyText).apply {
            text = data.body
        }

        view!!.findViewById<ASAPPButton>(R.id.confirmButton).apply {
            text = data.confirmButtonTitle
        }

        view!!.findViewById<ASAPPButton>(R.id.cancelButton).apply {
            text = data.cancelButtonTitle
        }

        // Both spinners start hidden and the confirm button starts visible, so every new view
        // begins with no loading state.
        view!!.findViewById<ProgressBar>(R.id.progressBarConfirmButton).apply {
            visibility = View.GONE
        }

        view!!.findViewById<ProgressBar>(R.id.progressBarCancelButton).apply {
            visibility = View.GONE
        }

        view!!.findViewById<ASAPPButton>(R.id.confirmButton).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                listener.onConfirmClick(this@ASAPPBottomSheetConfirmationDialogFragment, data.extraData, data.confirmButtonTitle)
            }
        }

        view!!.findViewById<ASAPPButton>(R.id.cancelButton).setOnClickListener {
            listener.onCancelClick(this@ASAPPBottomSheetConfirmationDialogFragment, data.extraData, data.cancelButtonTitle)
        }

        // Each spinner gets a spoken loading label, so accessibility services can announce it once
        // it becomes visible.
        view!!.findViewById<ProgressBar>(R.id.progressBarConfirmButton).apply {
            AccessibilityUtil.makeViewAccessible(this, getString(R.string.asapp_loading))
        }

        view!!.findViewById<ProgressBar>(R.id.progressBarCancelButton).apply {
            AccessibilityUtil.makeViewAccessible(this, getString(R.string.asapp_loading))
        }

    }

    /**
     * Replaces the confirm button with its spinner in the same place. The cancel button stays
     * tappable. This throws if it is called when the fragment has no view.
     */
    fun showProgressBarAndHideConfirmButton() {
        view!!.findViewById<ProgressBar>(R.id.progressBarConfirmButton).apply { visibility = View.VISIBLE }
        view!!.findViewById<ASAPPButton>(R.id.confirmButton).apply { visibility = View.GONE }
    }

    fun showProgressBarAndHideCancelButton() {
        view!!.findViewById<ProgressBar>(R.id.progressBarCancelButton).apply { visibility = View.VISIBLE }
        view!!.findViewById<ASAPPButton>(R.id.cancelButton).apply { visibility = View.GONE }
    }

    /**
     * Undoes both show methods, whichever of them ran.
     */
    fun resetProgressBarsAndDisplayButtons() {
        view!!.findViewById<ASAPPButton>(R.id.cancelButton).apply { visibility = View.VISIBLE }
        view!!.findViewById<ASAPPButton>(R.id.confirmButton).apply { visibility = View.VISIBLE }

        view!!.findViewById<ProgressBar>(R.id.progressBarCancelButton).apply { visibility = View.GONE }
        view!!.findViewById<ProgressBar>(R.id.progressBarConfirmButton).apply { visibility = View.GONE }
    }

    private fun handleLandscapeBottomSheetBehavior(root : View) {
        // The work waits for a layout pass because the dialog's design_bottom_sheet container must
        // exist first. The listener is never removed, so every later layout pass forces the sheet
        // expanded again.
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                (dialog as BottomSheetDialog).apply {
                    BottomSheetBehavior.from(this.findViewById<View>(R.id.design_bottom_sheet)!!).apply {
                        state = BottomSheetBehavior.STATE_EXPANDED
                        // A zero peek height means the collapsed state shows nothing, which is why
                        // collapsing is treated as closing.
                        peekHeight = 0
                        setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                            override fun onStateChanged(bottomSheet: View, newState: Int) {
                                // With a zero peek height, collapsing the sheet closes the dialog
                                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                                    this@ASAPPBottomSheetConfirmationDialogFragment.dismiss()
                                }
                            }
                            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                        })
                    }
                }
            }
        })

    }

    companion object {
        private const val EXTRA_DATA: String = "data"

        /**
         * Storing the Data in the arguments bundle keeps it available when the system recreates
         * the fragment, since onActivityCreated reads it back from there.
         */
        fun newInstance(data: Data): ASAPPBottomSheetConfirmationDialogFragment {
            return ASAPPBottomSheetConfirmationDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_DATA, data)
                }
            }
        }
    }


}
