/*
 * View holder that builds an inline form from SRS component data and moves focus to the form's
 * first text input on each bind. Hooking up the repository is a separate step:
 * setContainerListenerFor registers the component view with a ChatRepository and keeps the
 * returned Disposable, and dispose releases it.
 */
package com.dradalin.chatsdk.chatmessages

import android.view.ViewGroup

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.ComponentType
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.views.ComponentView

import io.reactivex.disposables.Disposable

internal class InlineFormViewHolder(
    container: ViewGroup,
    private val componentViewFactory: ComponentViewFactory
) : ChatAdapterViewHolder(container, R.layout.asapp_list_item_chat_inline_form), ChatRepositoryContainer {
    companion object {
        private val TAG = InlineFormViewHolder::class.java.simpleName
    }

    private val componentView: ComponentView = itemView.findViewById(R.id.componentView)

    /**
     * Stays null until setContainerListenerFor runs, so calling dispose before then does nothing.
     */
    private var disposable: Disposable? = null

    override fun bindData(item: ChatAdapterItem, position: Int) {
        val inlineFormAdapterItem = item as InlineFormAdapterItem

        componentView.setSRSComponentDataAndAdapter(inlineFormAdapterItem.srsComponentData, componentViewFactory, true)

        requestFocusForTextInput()
    }

    override fun dispose() {
        disposable?.dispose()
    }

    override fun setContainerListenerFor(chatRepository: ChatRepository) {
        disposable = chatRepository.setContainerListeners(componentView)
    }

    private fun requestFocusForTextInput() {
        val componentAdapter = componentView.getChildrenAdapter()

        // A missing adapter or text input is only logged, and the nullable chain below then skips
        // the focus request.
        if (componentAdapter == null) {
            ASAPPLog.e(TAG, "Missing childrenAdapter")
        }

        // Only the first TEXT_INPUT component gets focus; a form with none leaves focus where it
        // was.
        val component = componentAdapter?.getComponentsByType(ComponentType.TEXT_INPUT)?.firstOrNull()
        val textInputView = component?.view

        if (textInputView == null) {
            ASAPPLog.e(TAG, "Missing ")
        }

        textInputView?.requestFocus()
    }
}
