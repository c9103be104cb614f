/*
 * Checks four settings of the ASAPP instance: which intents should open chat, debug logging, the
 * theme, and setASAPPIntent. Logging is checked by counting ShadowLog lines after one call with
 * logging on and one with it off. The count stays at 1, so only the first call wrote a line. The
 * theme is set before open so the chat activity takes it, and the intent is checked as the ask the
 * fake account records for the customer.
 */
package chatsdk

import android.content.Intent
import android.util.TypedValue
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class IntentAndSettingsTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun intentIsAskedOpenChatActionIsKnownLoggingTogglesAndThemeApplies() {
        val asapp = ASAPP.instance
        assertTrue(asapp.shouldOpenChat(Intent("asapp.intent.action.OPEN_CHAT")))
        assertFalse(asapp.shouldOpenChat(Intent(Intent.ACTION_MAIN)))

        fun debugLines() = ShadowLog.getLogs().count { it.msg == "ASAPP DEBUG: getStyleConfig" }
        asapp.setDebugLoggingEnabled(true)
        asapp.getStyleConfig()
        assertEquals(1, debugLines())
        asapp.setDebugLoggingEnabled(false)
        asapp.getStyleConfig()
        assertEquals(1, debugLines())

        asapp.theme = com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar
        screen.open()
        val primary = TypedValue().also { screen.activity.theme.resolveAttribute(R.attr.colorPrimary, it, true) }
        // The expected value is the primary color of the Material theme set above.
        assertEquals(0xFF6200EE.toInt(), primary.data)

        asapp.setASAPPIntent(mapOf("Code" to "PAYBILL"))
        screen.waitUntil { screen.chat.account.asks(screen.customer).isNotEmpty() }
        assertEquals(listOf(mapOf("Code" to "PAYBILL")), screen.chat.account.asks(screen.customer))
    }
}
