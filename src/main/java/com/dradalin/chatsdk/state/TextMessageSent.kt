/*
 * The reducer acts only on this action's type, not on its text.
 */
package com.dradalin.chatsdk.state

data class TextMessageSent(val text: String) : Action()
