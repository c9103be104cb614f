/*
 * Dagger singleton component, built from SDKModule, that fills injected members of the SDK entry
 * object, two activities, a dialog fragment and the chat messages view. Each inject overload
 * targets one of these types, and all of them share the component's singleton-scoped objects.
 */
package com.dradalin.chatsdk.lib.dagger

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.activities.ASAPPChatActivity
import com.dradalin.chatsdk.activities.BaseASAPPActivity
import com.dradalin.chatsdk.fragments.ASAPPComponentViewDialogFragment
import com.dradalin.chatsdk.views.ASAPPChatMessagesView
import dagger.Component
import javax.inject.Singleton

@Component(modules = [SDKModule::class])
@Singleton
internal interface SDKComponent {

    fun inject(asapp: ASAPP)

    fun inject(asappChatActivity: ASAPPChatActivity)

    fun inject(baseASAPPActivity: BaseASAPPActivity)

    fun inject(asappComponentViewDialogFragment: ASAPPComponentViewDialogFragment)

    fun inject(asappChatMessagesView: ASAPPChatMessagesView)

}
