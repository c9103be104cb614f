package com.dradalin.chatsdk.state

/**
 * Dispatched when entering the chat succeeded; the reducer marks the chat as entered.
 */
internal object EnterChatSuccess : Action()
