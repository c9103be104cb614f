/*
 * Sends texts through the composer and checks each path. A blank text sends nothing, and a card
 * number is shown and sent masked. A too-long text shows a banner and is marked failed. A text
 * sent while the backend is unreachable fails, then goes through when tapped. The shown list keeps
 * every state a row passed through, so the unmasked pending row can be checked to come before the
 * masked sent one.
 */
package chatsdk

import android.widget.TextView
import com.dradalin.chatsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SendTextTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun sendingShowsPendingSendsScrubbedTextAndConfirmsWithTooLargeAndFailedPaths() {
        screen.chat.postText(screen.customer, "Hi, I'm Sam. How can I help?")
        screen.open()
        // The settings bring the redaction rules.
        screen.awaitSettings()

        // Only spaces: the list still holds just the received greeting.
        screen.type("   ")
        screen.tapSend()
        assertEquals(listOf("> Hi, I'm Sam. How can I help?"), screen.sentOrReceived())

        screen.type("My card is 4111 1111 1111 1111")
        screen.tapSend()
        screen.waitUntil { "< My card is **** **** **** ****" in screen.sentOrReceived() }
        assertEquals(listOf("My card is **** **** **** ****"), screen.customer.sentTexts())
        // indexOf gives -1 when absent, which the range check rejects.
        assertTrue(screen.shown.indexOf("<? My card is 4111 1111 1111 1111") in 0 until screen.shown.indexOf("< My card is **** **** **** ****"))

        // 1001 characters, one more than the text must exceed to be refused.
        screen.type("x".repeat(1001))
        screen.tapSend()
        val banner = screen.view<TextView>(R.id.feedbackBannerTitle)
        screen.waitUntil { banner.isShown && banner.text == screen.activity.getString(R.string.asapp_chat_input_message_too_long) }
        screen.waitUntil { "<! ${"x".repeat(1001)}" in screen.sentOrReceived() }

        screen.backend.reachable = false
        screen.type("Are you there?")
        screen.tapSend()
        screen.waitUntil { "<! Are you there?" in screen.sentOrReceived() }
        screen.backend.reachable = true
        // Tapping a failed row sends it again, now that the backend is reachable.
        screen.tapMessage(screen.sentOrReceived().indexOf("<! Are you there?"))
        screen.waitUntil { screen.sentOrReceived().last() == "< Are you there?" }
        assertEquals(listOf("My card is **** **** **** ****", "Are you there?"), screen.customer.sentTexts())
    }
}
