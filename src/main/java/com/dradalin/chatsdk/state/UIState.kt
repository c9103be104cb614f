/*
 * Holds the immutable chat screen state (input, chat, auto-suggest and keyboard sub-states plus
 * animation and reset flags), and computes from it whether the keyboard's visibility must be
 * toggled.
 */
package com.dradalin.chatsdk.state

internal data class UIState(
        val inputState: InputState = InputState.Empty,
        val chatState: ChatState = ChatState(),
        val autoSuggestState: AutoSuggestState = AutoSuggestState(),
        val keyboardState: KeyboardState = KeyboardState(),
        val canAnimate: Boolean = false,
        val isReset: Boolean = false
) {

    /**
     * True in two cases: the keyboard is visible but there is no composer, so it should hide; or a
     * composer exists, is hidden, is preferred visible and the user has not overridden it, so it
     * should show.
     */
    val shouldChangeKeyboard: Boolean
        get() {
            return  (!inputState.hasComposer && keyboardState.isVisible) ||
                    (inputState.hasComposer &&
                            keyboardState.asappPrefersVisible &&
                            !keyboardState.isVisible &&
                            !keyboardState.userOverridden)
        }


    companion object {
        private val defaultState = UIState()
        val default: UIState get() = defaultState
    }
}
