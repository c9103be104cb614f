/*
 * Base activity for chat screens that ends itself at once unless the SDK has been initialized;
 * otherwise it applies the theme, injects its dependencies and may lock the screen to portrait.
 * Between onStart and onStop it subscribes to the chat repository's event stream and sends each
 * event to component display, action execution or an error alert. performAction sends deep-link,
 * login and web actions to handlers on ASAPP.instance, and hands every other action to
 * ASAPPActions. A pending login action is kept in userLoginAction and survives recreation through
 * saved state, so performLoginAction can later run its nextAction. Toolbar helpers set the title,
 * the child gravity and a tinted back icon.
 */
package com.dradalin.chatsdk.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPAllowedOrientations
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.actions.ASAPPActionComponentView
import com.dradalin.chatsdk.actions.ASAPPActionDeepLink
import com.dradalin.chatsdk.actions.ASAPPActionFinish
import com.dradalin.chatsdk.actions.ASAPPActionUserLogin
import com.dradalin.chatsdk.actions.ASAPPActionWeb
import com.dradalin.chatsdk.actions.ASAPPActions
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment
import com.dradalin.chatsdk.metrics.Count
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ApiRequestUnknownErrorChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.ChatRepositoryBaseEvent
import com.dradalin.chatsdk.repository.event.DisplayComponentChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.FinishActionChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.PerformActionChatRepositoryEvent
import com.dradalin.chatsdk.repository.event.PerformActionRequiredInputsMissingChatRepositoryEvent
import com.dradalin.chatsdk.repository.storage.PendingMessagesStore
import com.dradalin.chatsdk.utils.ASAPPConstants
import com.dradalin.chatsdk.utils.showOopsAlert
import com.dradalin.chatsdk.utils.toast
import com.dradalin.chatsdk.views.ASAPPButtonItem
import com.dradalin.chatsdk.views.ASAPPTextView
import com.dradalin.churros.rx.disposeWith
import com.dradalin.churros.rx.workOnMainThread
import com.dradalin.metrics.MetricsManager

import io.reactivex.disposables.CompositeDisposable

import org.json.JSONObject

import javax.inject.Inject

internal abstract class BaseASAPPActivity : AppCompatActivity() {

    companion object {
        /**
         * Bundle key under which userLoginAction is written in onSaveInstanceState and read back
         * in onRestoreInstanceState.
         */
        private const val EXTRA_USER_LOGIN_ACTION = "user_login_action"
        private val TAG: String = BaseASAPPActivity::class.java.simpleName
    }

    @Inject protected lateinit var metricsManager: MetricsManager
    @Inject protected lateinit var chatRepository: ChatRepository
    @Inject protected lateinit var pendingMessagesStore: PendingMessagesStore

    /**
     * Login action waiting on the host app; triggerUserLoginHandler sets it, performLoginAction
     * clears it once it has a nextAction to run, and saved state carries it across recreation.
     */
    protected var userLoginAction: ASAPPActionUserLogin? = null

    /**
     * True only between onResume and onPause, so subclasses can tell whether the activity is in
     * the foreground.
     */
    protected var hasResumed: Boolean = false
    /**
     * Injection is skipped when the SDK is not initialized, so this reports whether the lateinit
     * chatRepository was set; reading it unset would throw UninitializedPropertyAccessException.
     */
    protected val wasDaggerInjected: Boolean
        get() = ::chatRepository.isInitialized

    /**
     * Holds the subscription made in onStart; clear() in onStop disposes it but keeps the
     * container usable, unlike dispose(), so the next onStart can add to it again.
     */
    protected val compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without init, ASAPP.instance and the graph cannot be used, so the activity toasts, logs
        // and finishes before injection, leaving the @Inject fields unset.
        if (!ASAPP.isInitialized) {
            toast(getString(R.string.asapp_init_failed))
            ASAPPLog.e(TAG, "(onCreate) Please call ASAPP.init() before attempting to open chat.")
            finish()
            return
        } else {
            // The theme is applied after super.onCreate but before any view is inflated by this
            // class.
            setTheme(ASAPP.instance.theme)
            ASAPP.graph().inject(this)
            val allowedOrientations = ASAPP.instance.getStyleConfig().allowedOrientations
            // Mobile devices are always held in portrait; other device types only when the style
            // config asks for PORTRAIT_LOCK.
            if (ASAPP.instance.deviceType == ASAPPConstants.DeviceType.DEVICE_MOBILE || allowedOrientations == ASAPPAllowedOrientations.PORTRAIT_LOCK) {
                requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Each event goes through onViewEventReceived, which touches views and starts activities;
        // stream errors are only logged.
        chatRepository.eventSubject.workOnMainThread(
            { event ->
                onViewEventReceived(event)
            },
            { error ->
                ASAPPLog.e(TAG, "(chatRepository.eventSubject) ", error)
            }
        ).disposeWith(compositeDisposable)
    }

    override fun onResume() {
        super.onResume()
        hasResumed = true
    }

    override fun onPause() {
        super.onPause()
        hasResumed = false
    }

    override fun onStop() {
        super.onStop()
        ASAPPLog.d(TAG, "(onStop) Disposing of ${compositeDisposable.size()} subscriptions")
        // Pairs with the subscription in onStart, so events are not handled while stopped and
        // subscriptions do not pile up over repeated start/stop cycles.
        compositeDisposable.clear()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(EXTRA_USER_LOGIN_ACTION, userLoginAction)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the pending login so performLoginAction can still run its nextAction after a
        // configuration change or process recreation.
        userLoginAction = savedInstanceState.getParcelable(EXTRA_USER_LOGIN_ACTION)
    }

    /**
     * Managing toolbar settings
     */

    protected fun enableToolbar() {
        // The toolbar is optional in the layout; without it only a warning is logged and the
        // action bar is left unset.
        val toolbar: Toolbar? = findViewById(R.id.toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            // remove the "default" title implementation.
            supportActionBar?.setDisplayShowTitleEnabled(false)
            // Title and icon share one gravity: a centered title config gives CENTER_HORIZONTAL to
            // both, otherwise both get START.
            val isCentered = ASAPP.instance.getStyleConfig().isActivityTitleCentered()
            val childGravity = if (isCentered) Gravity.CENTER_HORIZONTAL else Gravity.START

            setToolbarChildGravity(findViewById<ASAPPTextView>(R.id.toolbarTitle), childGravity)

            setToolbarChildGravity(findViewById<ImageView>(R.id.toolbarIcon), childGravity)
        } else {
            ASAPPLog.w(TAG, "(enableToolbar) called, but can't find toolbar in layout")
        }
    }

    protected fun enableBackButton() {
        enableBackButton(false)
    }

    protected fun enableBackButton(useSecondaryButtonIcon: Boolean) {
        // Needs an action bar, such as the one set by enableToolbar; without it nothing is
        // changed.
        if (supportActionBar == null) {
            ASAPPLog.w(TAG, "(enableBackButton) called, but actionBar was null")
            return
        }

        val resId: Int
        val color: Int?

        if (useSecondaryButtonIcon) {
            resId = ASAPP.instance.getStyleConfig().getSecondaryBackButtonRes()
            color = ASAPP.instance.getStyleConfig().getSecondaryBackButtonColor(this)
        } else {
            resId = ASAPP.instance.getStyleConfig().getPrimaryBackButtonRes()
            color = ASAPP.instance.getStyleConfig().getPrimaryBackButtonColor(this)
        }

        val drawable = ContextCompat.getDrawable(this, resId)
        // A null color leaves the drawable's own colors; API 29 and later tint with
        // BlendModeColorFilter, older versions with the deprecated PorterDuff call, both in
        // SRC_ATOP mode.
        if (color != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                drawable?.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
            } else {
                @Suppress("DEPRECATION")
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(drawable)
    }

    override fun setTitle(title: CharSequence) {
        // When the layout has a toolbarTitle view, the title goes there and the early return skips
        // super.setTitle; otherwise the default title handling is used.
        findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.text = title
            return
        }

        super.setTitle(title)
    }

    override fun setTitle(titleId: Int) {
        // Zero is not a valid resource id, so it is ignored rather than passed on to setText or
        // super.setTitle.
        if (titleId == 0) {
            return
        }

        findViewById<TextView>(R.id.toolbarTitle)?.let {
            it.setText(titleId)
            return
        }

        super.setTitle(titleId)
    }

    protected open fun onUpClick() {
        // Do nothing.
        // Override to implement functionality.
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home (up) item first calls the onUpClick hook and then still lets super handle the
        // item, so both run.
        return if (item.itemId == android.R.id.home) {
            onUpClick()
            super.onOptionsItemSelected(item)
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Shared action code
     */

    protected fun performAction(
        action: ASAPPAction,
        component: Component? = null,
        message: ASAPPChatMessage? = null,
        buttonItem: ASAPPButtonItem? = null,
        isInsideInlineForm: Boolean = false
    ): Boolean {
        // The result tells the caller whether to wait for a server response; web actions always
        // leave it false.
        var shouldWaitForResponse = false
        when (action) {
            is ASAPPActionDeepLink -> {
                // A deep link without a name is ignored and reports false.
                action.name?.let {
                    triggerDeepLinkHandler(it, action.data)
                    shouldWaitForResponse = action.clientShouldWaitForResponse()
                }
            }
            is ASAPPActionUserLogin -> {
                triggerUserLoginHandler(action)
                shouldWaitForResponse = action.clientShouldWaitForResponse()
                // We don't need to set the user login action here
                // since triggerUserLoginHandler() stores it.
            }
            is ASAPPActionWeb -> {
                triggerWebLinkHandler(action.uri)
            }
            else -> shouldWaitForResponse = ASAPPActions.performAction(
                action,
                this,
                chatRepository,
                component,
                message,
                buttonItem,
                isInsideInlineForm
            )
        }

        return shouldWaitForResponse
    }

    protected fun performLoginAction() {
        // The stored action is cleared before nextAction runs, so a login action reached again
        // inside performAction can store itself without being wiped afterwards; with no nextAction
        // the stored action is kept.
        userLoginAction?.let { action ->
            action.nextAction?.let { nextAction ->
                userLoginAction = null
                performAction(nextAction)
            }
        }
    }

    /**
     * By default the stored action is reused; it is stored and the callback counted only when a
     * handler exists, and without one the method returns false and changes nothing.
     */
    protected fun triggerUserLoginHandler(userLoginAction: ASAPPActionUserLogin? = this.userLoginAction): Boolean {
        return ASAPP.instance.userLoginHandler?.let { handler ->
            this.userLoginAction = userLoginAction
            metricsManager.count(Count.CALLBACK_USER_LOGIN)
            handler.loginASAPPUser(ASAPPConstants.REQUEST_USER_LOGIN, this)
            true
        } ?: false
    }

    /**
     * Event management
     */

    private fun onViewEventReceived(event: ChatRepositoryBaseEvent) {
        when (event) {
            is DisplayComponentChatRepositoryEvent -> {
                displayComponent(event.displayStyle, event.viewJSONString)
            }
            is PerformActionChatRepositoryEvent -> {
                // message and buttonItem stay null here, and the wait-for-response result is
                // ignored.
                performAction(
                    event.action,
                    event.component,
                    isInsideInlineForm = event.isInsideInlineForm
                )
            }
            is FinishActionChatRepositoryEvent -> {
                performFinishAction(event.finishAction)
            }
            is PerformActionRequiredInputsMissingChatRepositoryEvent -> {
                if (!event.isInsideInlineForm) {
                    showOopsAlert(getString(R.string.asapp_form_with_required_unfilled))
                }
            }
            // Matched by equality rather than by type; this error always shows an alert, while the
            // two cases around it stay silent inside inline forms.
            ApiRequestUnknownErrorChatRepositoryEvent -> {
                showOopsAlert(getString(R.string.asapp_request_unknown_response))
            }
            is ApiRequestErrorChatRepositoryEvent -> {
                if (!event.isInsideInlineForm) {
                    // A user message from the API error is preferred; without one a generic
                    // failure string is shown.
                    val message = event.apiError?.userMessage ?: getString(R.string.asapp_request_failure_message)
                    showOopsAlert(message)
                }
            }
        }
    }

    private fun performFinishAction(finishAction: ASAPPActionFinish?) {
        // A null finish action or a missing nextAction does nothing.
        finishAction?.let { finishAction ->
            finishAction.nextAction?.let { action ->
                performAction(action)
            }
        }
    }

    private fun displayComponent(
        displayStyle: ASAPPActionComponentView.DisplayStyle,
        viewJSONString: String
    ) {
        // INSET shows the component as a dialog fragment over this screen; any other style starts
        // ASAPPDetailsActivity with the same JSON.
        if (displayStyle == ASAPPActionComponentView.DisplayStyle.INSET) {
            ASAPPLog.d(TAG, "(displayComponent) ComponentView: INSET")
            val fragmentDialog = ASAPPComponentViewDialogFragment
                .newInstance(componentViewJSONString = viewJSONString)
            fragmentDialog.show(supportFragmentManager, "Sample")
        } else {
            ASAPPLog.d(TAG, "(displayComponent) ComponentView: FULL")
            val intent = ASAPPDetailsActivity.newIntent(
                this,
                viewJSONString = viewJSONString
            )
            startActivity(intent)
        }
    }

    private fun triggerDeepLinkHandler(link: String, data: JSONObject?) {
        ASAPP.instance.deepLinkHandler?.let { handler ->
            metricsManager.count(Count.CALLBACK_DEEP_LINK)
            ASAPPLog.d(TAG, "(triggerDeepLinkHandler) calling ASAPP.instance.webLinkHandler with $link")
            handler.handleASAPPDeepLink(link, data, this)
        } ?: ASAPPLog.e(TAG, "(triggerDeepLinkHandler) Missing ASAPPDeepLinkHandler")
    }

    private fun triggerWebLinkHandler(link: Uri) {
        ASAPP.instance.webLinkHandler?.let { handler ->
            metricsManager.count(Count.CALLBACK_WEB_LINK)
            ASAPPLog.d(TAG, "(triggerWebLinkHandler) calling ASAPP.instance.webLinkHandler with $link")
            handler.handleASAPPWebLink(link.toString(), this)
        } ?: run {
            ASAPPLog.d(TAG, "(triggerWebLinkHandler) no handler set, opening default browser with $link")
            // With no web handler set, the URI is opened with a generic ACTION_VIEW intent.
            showBrowser(link)
        }
    }

    private fun showBrowser(webUri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, webUri)
        try {
            // startActivity throws ActivityNotFoundException when no app can view the URI;
            // catching it turns the action into a logged no-op instead of a crash.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ASAPPLog.w(TAG, "(showBrowser) No activity found to handle uri: $webUri", e)
        }
    }

    /**
     * Utility methods
     */

    private fun setToolbarChildGravity(view: View?, gravity: Int) {
        view?.let { nonNullView ->
            val lp = nonNullView.layoutParams as Toolbar.LayoutParams
            lp.gravity = gravity
            // Assigning layoutParams back makes the view request a new layout, so the gravity
            // change takes effect.
            nonNullView.layoutParams = lp
        }
    }
}
