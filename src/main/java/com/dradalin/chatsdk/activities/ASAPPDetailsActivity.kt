package com.dradalin.chatsdk.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment
import com.dradalin.chatsdk.repository.event.FinishActionChatRepositoryEvent
import com.dradalin.churros.rx.disposeWith
import com.dradalin.churros.rx.workOnMainThread

/**
 * The full-screen details screen: a component view, loaded by name (with its data) or given as
 * JSON, under the toolbar. A finish action closes it once its next action has run.
 */
internal class ASAPPDetailsActivity : BaseASAPPActivity() {

    companion object {
        private val TAG: String = ASAPPDetailsActivity::class.java.simpleName

        private const val EXTRA_DATA = "data"
        private const val EXTRA_VIEW_NAME = "viewName"
        private const val EXTRA_VIEW_JSON_STRING = "viewJSONString"
        private const val TAG_COMPONENT_VIEW_FRAGMENT = "ComponentView"

        fun newIntent(
            context: Context,
            data: String? = null,
            viewName: String? = null,
            viewJSONString: String? = null
        ): Intent = Intent(context, ASAPPDetailsActivity::class.java).apply {
            putExtra(EXTRA_DATA, data)
            putExtra(EXTRA_VIEW_NAME, viewName)
            putExtra(EXTRA_VIEW_JSON_STRING, viewJSONString)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base finished the screen when the SDK is not initialized.
        if (!wasDaggerInjected) {
            return
        }
        setContentView(R.layout.asapp_activity_details)
        enableToolbar()
        enableBackButton()

        // A recreated screen keeps the fragment the fragment manager restores.
        if (savedInstanceState == null) {
            val fragment = ASAPPComponentViewDialogFragment.newInstance(
                componentViewData = intent.getStringExtra(EXTRA_DATA),
                viewName = intent.getStringExtra(EXTRA_VIEW_NAME),
                componentViewJSONString = intent.getStringExtra(EXTRA_VIEW_JSON_STRING),
                isInsideActivity = true
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.detailsFragmentContainer, fragment, TAG_COMPONENT_VIEW_FRAGMENT)
                .commit()
        }
    }

    override fun onStart() {
        super.onStart()
        // The base runs the finish action's next action; the screen then closes, as the dialog
        // form of the view does.
        chatRepository.eventSubject.workOnMainThread(
            { event ->
                if (event is FinishActionChatRepositoryEvent) {
                    finish()
                }
            },
            { error -> ASAPPLog.e(TAG, "(chatRepository.eventSubject) ", error) }
        ).disposeWith(compositeDisposable)
    }

    override fun onUpClick() {
        finish()
    }
}
