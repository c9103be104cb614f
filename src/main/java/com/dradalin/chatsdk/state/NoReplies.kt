package com.dradalin.chatsdk.state

/**
 * Dispatched when there is no reply to answer; the reducer clears the last reply and an Empty
 * input turns into Inset.
 */
internal object NoReplies : Action()
