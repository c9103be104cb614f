/*
 * An Action that carries the button item of the tapped quick reply.
 */
package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.views.ASAPPButtonItem

internal data class QuickReplyTapped(val buttonItem: ASAPPButtonItem) : Action()
