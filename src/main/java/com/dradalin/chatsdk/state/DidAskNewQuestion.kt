package com.dradalin.chatsdk.state

/**
 * Dispatched when the user asks a new question; it changes only the keyboard preference.
 */
internal object DidAskNewQuestion : Action()
