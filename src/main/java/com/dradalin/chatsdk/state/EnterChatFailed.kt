package com.dradalin.chatsdk.state

/**
 * Dispatched when entering the chat failed; the reducer marks the chat as not entered.
 */
internal object EnterChatFailed : Action()
