/*
 * Carries a display style along with the component view as a raw JSON string, which is not parsed
 * here.
 */
package com.dradalin.chatsdk.repository.event

import com.dradalin.chatsdk.actions.ASAPPActionComponentView

internal class DisplayComponentChatRepositoryEvent(
    val displayStyle: ASAPPActionComponentView.DisplayStyle,
    val viewJSONString: String
) : ChatRepositoryBaseEvent()
