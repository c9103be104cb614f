/*
 * Tests reduceUIState directly, without a screen. Quick replies hidden while the keyboard is up
 * stay hidden when the keyboard is again reported visible. They come back above the composer only
 * when it hides.
 */
package chatsdk

import com.dradalin.chatsdk.state.InputState
import com.dradalin.chatsdk.state.KeyboardState
import com.dradalin.chatsdk.state.KeyboardStatusChanged
import com.dradalin.chatsdk.state.UIState
import com.dradalin.chatsdk.state.reduceUIState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputStateRulesTest {
    @Test
    fun quickRepliesHiddenByTheKeyboardComeBackOnlyWhenItHides() {
        val hidden = UIState(inputState = InputState.ComposerAndHiddenQuickReplies, keyboardState = KeyboardState(isVisible = true))
        // A repeated visible report must not restore them.
        assertEquals(InputState.ComposerAndHiddenQuickReplies, reduceUIState(KeyboardStatusChanged(true), hidden).inputState)
        assertEquals(InputState.QuickRepliesAndComposer, reduceUIState(KeyboardStatusChanged(false), hidden).inputState)
    }
}
