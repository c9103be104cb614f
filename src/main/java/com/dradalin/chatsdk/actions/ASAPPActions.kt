/*
 * Carries out a parsed action for a chat screen by switching on its subtype and handing work to
 * the chat repository or to a view launcher. API and HTTP actions go straight to the repository.
 * Treewalk and link actions start Rx chains whose outcomes are only logged and reported back.
 * Component-view actions open a dialog, an inline form or a details activity, depending on their
 * display style. The return value tells the caller whether to wait for a server response.
 */
package com.dradalin.chatsdk.actions

import android.app.Activity

import androidx.appcompat.app.AppCompatActivity

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.actions.ASAPPActionComponentView.DisplayStyle
import com.dradalin.chatsdk.activities.ASAPPChatActivity
import com.dradalin.chatsdk.activities.ASAPPDetailsActivity
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.views.ASAPPButtonItem
import com.dradalin.churros.rx.workOnMainThread

import io.reactivex.Completable

import org.json.JSONObject

internal object ASAPPActions {

    private val TAG = ASAPPActions::class.java.simpleName

    /**
     * Returns action.clientShouldWaitForResponse() whichever branch ran. The result therefore
     * never reflects whether an asynchronous send later succeeds.
     */
    fun performAction(
        action: ASAPPAction,
        activity: Activity,
        chatRepository: ChatRepository,
        component: Component?,
        message: ASAPPChatMessage?,
        buttonItem: ASAPPButtonItem?,
        isInsideInlineForm: Boolean
    ): Boolean {

        ASAPPLog.d(TAG, "Performing Action: $action")

        // A null message maps to id 0, and that 0 is what each repository call below receives.
        val messageId = message?.messageId ?: 0
        // The when is a statement, so subtypes with no branch here, such as ASAPPActionWeb and
        // ASAPPActionUserLogin, do no work but still reach the return.
        when (action) {
            is ASAPPActionAPI -> {
                val container = component?.container
                chatRepository.performAction(action, container, messageId, isInsideInlineForm)
            }
            is ASAPPActionComponentView -> launchComponentView(
                action.name,
                action.data,
                action.displayStyle,
                activity,
                chatRepository
            )
            is ASAPPActionFinish -> chatRepository.performFinishAction(action)
            is ASAPPActionHTTP -> {
                chatRepository.performAction(action, component?.container, messageId, isInsideInlineForm)
            }
            is ASAPPActionTreewalk -> {
                // The action's own text wins, and the tapped button's title is the fallback. Both
                // may be null.
                val messageText = action.messageText
                    ?: buttonItem?.title
                chatRepository.sendSRSTreewalk(action.classification, messageText, ASAPPUtil.convertJSONObject(action.data), messageId)
                    .subscribe(
                        {
                            ASAPPLog.d(TAG, "Successfully sent SRS Treewalk Message")
                            // performActionCompleted runs on success and on failure alike, so the
                            // repository is told the action finished either way.
                            chatRepository.performActionCompleted(action)
                        },
                        { error ->
                            ASAPPLog.w(TAG, "SRS Treewalk message sending failed", error)
                            chatRepository.performActionCompleted(action)
                        }
                    )
            }
            is ASAPPActionLink -> {
                // doOnError only logs and the error still propagates. A resolution failure
                // therefore skips the report and lands in the subscriber's error handler.
                chatRepository.resolveLink(action)
                    .doOnError { error -> ASAPPLog.w(TAG, "Link resolution failed", error) }
                    .andThen(
                        Completable.defer {
                            chatRepository.reportActionLinkSelected(action, buttonItem?.title)
                        }
                    )
                    .subscribe(
                        { ASAPPLog.d(TAG, "Action link selected reported") },
                        { error ->
                            ASAPPLog.w(TAG, "Error reporting action link selected event", error)
                        }
                    )
            }
        }
        return action.clientShouldWaitForResponse()
    }

    /**
     * After a debug log, this returns without launching anything when the name or activity is
     * missing, or when the activity type does not suit the style. contextString is the JSON data
     * serialised, or null.
     */
    private fun launchComponentView(
        viewName: String?,
        jsonObject: JSONObject?,
        displayStyle: DisplayStyle,
        fromActivity: Activity?,
        chatRepository: ChatRepository
    ) {
        if (viewName == null) {
            ASAPPLog.d(TAG, "Unable to launch component view with no name.")
            return
        }
        if (fromActivity == null) {
            ASAPPLog.d(TAG, "Unable to launch component view without activity reference.")
            return
        }
        val contextString = jsonObject?.toString()
        ASAPPLog.d(TAG, "Launching component view with style: $displayStyle")
        when (displayStyle) {
            DisplayStyle.INSET -> {
                if (fromActivity !is AppCompatActivity) {
                    ASAPPLog.d(TAG, "Unable to launch component view without AppCompatActivity.")
                    return
                }
                ASAPPComponentViewDialogFragment
                    .newInstance(contextString, viewName)
                    .show(fromActivity.supportFragmentManager, "ComponentView-$viewName")
            }
            DisplayStyle.INLINE -> {
                if (fromActivity !is ASAPPChatActivity) {
                    ASAPPLog.d(TAG, "Unable to launch component view without ASAPPChatActivity.")
                    return
                }
                // On success the fetched view goes to displayInlineForm. On failure the error is
                // logged and recoverFromBadInlineForm is called on the same activity.
                chatRepository.getComponentView(viewName, jsonObject)
                    .workOnMainThread(
                        {
                            fromActivity.displayInlineForm(it)
                        },
                        { error ->
                            ASAPPLog.e(TAG, "get component view request failed", error)
                            fromActivity.recoverFromBadInlineForm()
                        }
                    )
            }
            else -> {
                val intent = ASAPPDetailsActivity.newIntent(fromActivity, contextString, viewName)
                fromActivity.startActivity(intent)
            }
        }
    }
}
