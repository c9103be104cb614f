/*
 * Shows a server-described component view, either fetched by name over the chat connection or
 * parsed from a JSON string passed in the arguments, as a bottom dialog or embedded in a host
 * activity. newInstance packs the inputs into arguments, onCreate injects dependencies and
 * registers for socket status, and onActivityCreated picks the source and starts loading. A
 * network load waits for a CONNECTED status when the socket is down, then hands the response to
 * renderViewWithJson, which binds SRSComponentData to the ComponentView and keeps its metadata for
 * a later dismissal report. Every Rx subscription goes into compositeDisposable, which onDestroy
 * clears, and a FinishAction event suppresses the dismissal report.
 */
package com.dradalin.chatsdk.fragments

import android.os.Bundle
import android.content.DialogInterface
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.activities.ASAPPDetailsActivity
import com.dradalin.chatsdk.components.ComponentStyle.ButtonType
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.metrics.Count
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.FinishActionChatRepositoryEvent
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatus
import com.dradalin.chatsdk.repository.socket.SocketConnectionStatusObserver
import com.dradalin.chatsdk.srs.SRSComponentData
import com.dradalin.chatsdk.utils.AccessibilityUtil
import com.dradalin.chatsdk.views.ASAPPButton
import com.dradalin.chatsdk.views.ASAPPTextView
import com.dradalin.chatsdk.views.ComponentView
import com.dradalin.churros.rx.disposeWith
import com.dradalin.churros.rx.workOnMainThread
import com.dradalin.metrics.MetricsManager
import com.google.gson.JsonObject

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import javax.inject.Inject

import org.json.JSONException
import org.json.JSONObject

/**
 * Registers itself as the refresh listener of each component data it renders, so server refreshes
 * arrive in onRefreshData, and as a socket observer so deferred loads can resume.
 */
internal class ASAPPComponentViewDialogFragment : DialogFragment(),
    SRSComponentData.Listener, SocketConnectionStatusObserver {

    /**
     * Set when a FinishAction event arrives and never reset, so reportViewDismissed sends nothing
     * for the rest of this instance's life.
     */
    private var dismissingDueToFinishAction = false
    /**
     * Metadata of the most recently bound component data; it stays null until something renders,
     * and then reportViewDismissed has nothing to send.
     */
    private var dismissReportMetadata: JsonObject? = null
    /**
     * True only while a network load is waiting for the socket; tryLoadFromNetwork clears it once
     * the request actually starts.
     */
    private var loadWhenConnected = false
    private var compositeDisposable = CompositeDisposable()

    private val componentViewName
        get() = arguments?.getString(EXTRA_COMPONENT_VIEW_LOAD_WITH_NAME)

    /**
     * Parsed again on every access; an absent argument yields null, and malformed JSON is logged
     * and also yields null, so the request goes out without data.
     */
    private val componentViewData: JSONObject?
        get() {
            arguments?.getString(EXTRA_COMPONENT_VIEW_LOAD_WITH_DATA_STRING)?.let {
                try {
                    return JSONObject(it)
                } catch (ex: JSONException) {
                    ASAPPLog.w(TAG, "Failed to serialize json object from data string.", ex)
                }
            }

            return null
        }

    private val componentViewJsonString: String?
        get() = arguments?.getString(EXTRA_COMPONENT_VIEW_JSON_STRING)

    @Inject
    lateinit var chatRepository: ChatRepository

    @Inject
    lateinit var componentViewFactory: ComponentViewFactory

    @Inject
    lateinit var metricsManager: MetricsManager

    companion object {
        private const val EXTRA_COMPONENT_VIEW_LOAD_WITH_DATA_STRING =
            "componentView_load_with_data_string"
        private const val EXTRA_COMPONENT_VIEW_LOAD_WITH_NAME = "componentView_load_with_name"
        private const val EXTRA_COMPONENT_VIEW_JSON_STRING =
            "componentView_json_string"
        private const val EXTRA_INSIDE_ACTIVITY = "insideActivity"

        internal val TAG: String = ASAPPComponentViewDialogFragment::class.java.simpleName

        /**
         * Every parameter is optional; onActivityCreated prefers viewName over
         * componentViewJSONString, and componentViewData is used only for a load by name.
         */
        fun newInstance(
            componentViewData: String? = null,
            viewName: String? = null,
            componentViewJSONString: String? = null,
            isInsideActivity: Boolean = false
        ) = ASAPPComponentViewDialogFragment().apply {
            arguments = Bundle().apply {
                putString(EXTRA_COMPONENT_VIEW_LOAD_WITH_DATA_STRING, componentViewData)
                putString(EXTRA_COMPONENT_VIEW_LOAD_WITH_NAME, viewName)
                putString(EXTRA_COMPONENT_VIEW_JSON_STRING, componentViewJSONString)
                putBoolean(EXTRA_INSIDE_ACTIVITY, isInsideActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // chatRepository is used a few lines below, and reading a lateinit field before injection
        // throws UninitializedPropertyAccessException, so injection must come first.
        ASAPP.graph().inject(this)

        super.onCreate(savedInstanceState)

        // Paired with removeConnectionStatusObserver in onDestroy.
        chatRepository.addConnectionStatusObserver(this)

        // Requires arguments set through newInstance; a fragment created without them throws here.
        val insideActivity = arguments!!.getBoolean(EXTRA_INSIDE_ACTIVITY, false)
        // Embedded in an activity, the fragment keeps the default style, with no dialog theme
        // applied.
        if (!insideActivity) {
            setStyle(STYLE_NO_TITLE, R.style.ASAPPFlowDialogTheme)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.asapp_flow_dialog_fragment,
            container, false
        )

        // dialog is non-null only when shown as a dialog, so the inset background applies to that
        // mode alone.
        if (dialog != null) {
            view.background = ResourcesCompat.getDrawable(
                resources,
                R.drawable.asapp_flow_dialog_bg_inset, null
            )
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The returned disposable is kept so the listeners are released in onDestroy.
        val disposable = chatRepository.setContainerListeners(
            view.findViewById<ComponentView>(R.id.componentView)
        )
        compositeDisposable.add(disposable)

        // Events are observed on the main thread, so dismiss() runs on the UI thread.
        chatRepository.eventSubject.workOnMainThread(
            onNext = { event: ChatRepositoryBaseEvent? ->
                if (event is FinishActionChatRepositoryEvent) {
                    dismissingDueToFinishAction = true

                    // Embedded without a dialog, the event only sets the flag and the host
                    // activity stays open.
                    if (dialog != null) {
                        dismiss()
                    }
                }
            },
            onError = { throwable: Throwable ->
                ASAPPLog.e(
                    TAG,
                    "(chatRepository.eventSubject) Error in DialogFragment",
                    throwable
                )
            }
        ).disposeWith(compositeDisposable)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Stretches the dialog window to full size, anchored at the bottom; when embedded there is
        // no dialog and this block is skipped.
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            attributes.gravity = Gravity.BOTTOM
        }

        setListeners()

        requireView().findViewById<ASAPPButton>(R.id.cancelButton)
            .applyButtonType(ButtonType.TEXT_SECONDARY)
        requireView().findViewById<ASAPPButton>(R.id.reloadButton)
            .applyButtonType(ButtonType.TEXT_PRIMARY)

        // Name takes priority; with neither a name nor a JSON string nothing loads and only an
        // error is logged.
        if (componentViewName != null) {
            tryLoadFromNetwork()
        } else if (componentViewJsonString != null) {
            renderViewWithJsonString()
        } else {
            ASAPPLog.e(TAG, "Fragment not properly instantiated")
        }

        // Counted on each activity creation, even when the fragment was not properly instantiated.
        metricsManager.count(Count.FORM_OPEN)
    }

    override fun onDestroy() {
        chatRepository.removeConnectionStatusObserver(this)

        // clear() disposes every pending subscription, including an in-flight dismissal report,
        // yet leaves the composite reusable.
        compositeDisposable.clear()

        super.onDestroy()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal path, including the close and cancel buttons and the
        // FinishAction handler; reportViewDismissed itself filters the FinishAction case.
        reportViewDismissed()
    }

    /**
     * A null refresh is ignored; otherwise the view is rebound and the stored metadata replaced,
     * so a later dismissal report carries the newest metadata.
     */
    override fun onRefreshData(srsComponentData: SRSComponentData?) {
        if (srsComponentData != null) {
            requireView().findViewById<ComponentView>(R.id.componentView)
                .setSRSComponentDataAndAdapter(srsComponentData, componentViewFactory)

            requireView().findViewById<ComponentView>(R.id.componentView).postInvalidate()

            dismissReportMetadata = srsComponentData.metadata
        }
    }

    override fun onConnectionStatusChange(status: SocketConnectionStatus) {
        // Retries only when an earlier attempt was deferred, so reconnects while idle or after a
        // load started do nothing.
        if (loadWhenConnected && status == SocketConnectionStatus.CONNECTED) {
            tryLoadFromNetwork()
        }
    }

    override fun onTooManyRetries() {
        // The failure screen offers its reload button instead of a loader that waits on the socket.
        setLoaderVisible(false)
        setFailureScreenVisible(true)
    }

    /**
     * Sends nothing after a FinishAction event or before any component data has been bound.
     */
    fun reportViewDismissed() {
        if (dismissingDueToFinishAction) {
            return
        }

        dismissReportMetadata?.let {
            chatRepository.reportViewDismissed(it).subscribe(
                Action { ASAPPLog.d(TAG, "View dismiss reported") },
                Consumer { throwable: Throwable ->
                    ASAPPLog.w(TAG, "Error reporting view dismissed event", throwable)
                }).disposeWith(compositeDisposable)
        }
    }

    private fun setListeners() {
        requireView().findViewById<ASAPPButton>(R.id.reloadButton).setOnClickListener {
            tryLoadFromNetwork()
        }

        // As a dialog, cancel closes only the dialog; embedded, it finishes the host activity.
        requireView().findViewById<ASAPPButton>(R.id.cancelButton).setOnClickListener {
            if (dialog != null) {
                dismiss()
            } else if (activity != null) {
                activity!!.finish()
            }
        }

        requireView().findViewById<ImageButton>(R.id.closeButton).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Showing the loader hides the failure screen first so the two never appear together; the
     * accessibility focus is posted so it runs after the visibility change is laid out.
     */
    private fun setLoaderVisible(visible: Boolean) {
        if (visible) {
            setFailureScreenVisible(false)

            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE

            if (AccessibilityUtil.isAccessibilityEnabled(context)) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).post {
                    AccessibilityUtil.makeViewAccessible(
                        requireView().findViewById<ProgressBar>(R.id.progressBar)
                    )
                }
            }
        } else {
            requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        }
    }

    /**
     * Hiding always works; showing is skipped when the ComponentView already holds data, so a
     * failed reload or refresh keeps the current content on screen.
     */
    private fun setFailureScreenVisible(visible: Boolean) {
        if (!visible) {
            requireView().findViewById<LinearLayout>(R.id.failureContainer).visibility = View.GONE

            return
        } else {

            if (requireView()
                .findViewById<ComponentView>(R.id.componentView)
                .srsComponentData != null
            ) {
                // Component data is already shown, so the failure screen stays hidden
                return
            }
        }

        // The failure message is announced and the reload button gets a spoken label so
        // screen-reader users can retry.
        requireView().findViewById<LinearLayout>(R.id.failureContainer).visibility = View.VISIBLE

        AccessibilityUtil.requestAnnouncement(
            requireView().findViewById<LinearLayout>(R.id.failureContainer),
            requireView().findViewById<ASAPPTextView>(R.id.failureTextMessage),
            getString(R.string.asapp_request_failure_message)
        )

        AccessibilityUtil.makeViewAccessible(
            requireView().findViewById<ASAPPButton>(R.id.reloadButton),
            getString(R.string.asapp_request_try_again)
        )
    }

    /**
     * Defaults come from the arguments on each call, which lets the reload button repeat the
     * original request.
     */
    private fun tryLoadFromNetwork(
        viewName: String? = componentViewName,
        viewData: JSONObject? = componentViewData
    ) {
        // Example: while disconnected the flag becomes true and nothing is requested; a later
        // CONNECTED status calls this again, now with the flag cleared and the request sent.
        if (chatRepository.isConnected) {
            loadWhenConnected = false
            doLoadFromNetwork(viewName, viewData)
        } else {
            loadWhenConnected = true
        }
    }

    private fun doLoadFromNetwork(viewName: String?, componentViewData: JSONObject?) {
        // The loader appears before the name check and before the request is issued.
        setLoaderVisible(true)

        val componentViewName = viewName ?: return
        ASAPPLog.d(TAG, "Loading view with name: $componentViewName")

        // Both outcomes hide the loader; an error shows the failure screen unless earlier data is
        // still bound.
        chatRepository.getComponentView(componentViewName, componentViewData).workOnMainThread(
            onNext = { response: JSONObject ->
                ASAPPLog.d(TAG, "get component view request succeeded")
                setLoaderVisible(false)
                renderViewWithJson(response)
            },
            onError = { throwable: Throwable ->
                ASAPPLog.w(TAG, "get component view request failed", throwable)
                setLoaderVisible(false)
                setFailureScreenVisible(true)
            }
        ).disposeWith(compositeDisposable)
    }

    /**
     * Used only when no view name was given; a null or empty string returns after logging, without
     * a failure screen.
     */
    private fun renderViewWithJsonString() {
        val jsonStr = componentViewJsonString

        if (jsonStr.isNullOrEmpty()) {
            ASAPPLog.d(TAG, "renderViewWithJsonString: Null jsonStr")
            return
        }

        // Parse errors show the failure screen instead of propagating.
        try {
            renderViewWithJson(JSONObject(jsonStr))
        } catch (ex: Exception) {
            ASAPPLog.w(TAG, "Unable to serialize jsonStr into jsonObject.", ex)
            setFailureScreenVisible(true)
        }

    }

    /**
     * Shared end point of both sources, the network response and the argument string; a null
     * result from fromJSON shows the failure screen and binds nothing.
     */
    private fun renderViewWithJson(jsonObject: JSONObject) {
        ASAPPLog.d(TAG, "renderViewWithJson parsing json $jsonObject")
        val componentData = SRSComponentData.fromJSON(jsonObject)
        if (componentData == null) {
            ASAPPLog.w(TAG, "renderViewWithJson: Unable to serialize component")
            setFailureScreenVisible(true)
            return
        }

        // Inside ASAPPDetailsActivity the title goes to the activity and only when non-null;
        // otherwise the in-layout header is shown even when the title is null.
        if (activity is ASAPPDetailsActivity) {
            componentData.title?.let {
                (activity as ASAPPDetailsActivity).title = it
            }
        } else {
            requireView().findViewById<ASAPPTextView>(R.id.title).text = componentData.title
            requireView().findViewById<LinearLayout>(R.id.titleContainer).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.titleDivider).visibility = View.VISIBLE
        }

        // Registering before binding lets later server refreshes reach onRefreshData.
        componentData.setOnRefreshDataListener(this)

        requireView().findViewById<ComponentView>(R.id.componentView)
            .setSRSComponentDataAndAdapter(componentData, componentViewFactory)

        dismissReportMetadata = componentData.metadata
    }

}
