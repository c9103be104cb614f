/*
 * An Action that reports the keyboard's new visibility as one boolean.
 */
package com.dradalin.chatsdk.state

internal data class KeyboardStatusChanged(val isVisible: Boolean) : Action()
