/*
 * Drives the chat screen under Robolectric and checks what typing sends and shows. A typed email
 * address reaches the backend as a typing preview with its letters masked. Typing "bill" shows
 * autocomplete rows, and tapping one puts its text in the composer. The screen is opened at the
 * start of the test and closed after it.
 */
package chatsdk

import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.dradalin.chatsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TypingTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun typingSendsTheScrubbedPreviewAndShowsSuggestions() {
        screen.open()
        screen.awaitSettings()

        screen.type("mail me at bob@example.com")
        screen.waitUntil { screen.customer.typingPreviews().isNotEmpty() }
        // The preview keeps the text's length, "@" and ".", and masks only the address.
        assertEquals(listOf("mail me at xxx@xxxxxxx.xxx"), screen.customer.typingPreviews())

        screen.type("bill")
        val suggestions = screen.view<LinearLayout>(R.id.autocompleteSuggestions)
        screen.waitUntil { suggestions.isShown && suggestions.childCount > 0 }
        assertEquals(
            listOf("Check my bill", "Pay my bill", "Change my billing address", "Why is my bill higher this month?"),
            (0 until suggestions.childCount).map { (suggestions.getChildAt(it) as TextView).text.toString() }
        )
        // A word with no address goes through unmasked.
        screen.waitUntil { screen.customer.typingPreviews().last() == "bill" }

        // Child 1 is the second row, "Pay my bill". Tapping it replaces the typed "bill" in the
        // composer.
        suggestions.getChildAt(1).performClick()
        assertEquals("Pay my bill", screen.view<EditText>(R.id.composerInput).text.toString())
    }
}
