/*
 * Keyboard visibility, plus flags for a user override and the preferred visibility.
 */
package com.dradalin.chatsdk.state

internal data class KeyboardState(
    val userOverridden: Boolean = false,
    val isVisible: Boolean = false,
    val asappPrefersVisible: Boolean = false
)
