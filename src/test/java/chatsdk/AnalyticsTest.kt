/*
 * A Robolectric test that checks the chat screen's analytics reports as recorded by the local
 * backend for the customer. A quick reply with a link action is posted before the screen opens.
 * Tapping it must produce the quick-reply and link reports, and tapping the new-question button
 * after the agent ends the chat must produce a third report. The device runs in a locale with
 * non-Latin digits to check the timestamps' format.
 */
package chatsdk

import android.view.View
import com.dradalin.chatsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    // A device in Persian, whose digits are not Latin: the reports' times keep the wire format.
    private val screen = ChatScreen(locale = Locale("fa"))

    @After
    fun tearDown() = screen.close()

    @Test
    fun chatScreenReportsReachTheAnalyticsEndpoint() {
        // Read afresh on every call, so each wait sees the reports recorded so far.
        val analytics = { screen.chat.account.analytics(screen.customer) }
        // A quick reply whose action is a link (resolved by the backend's link table, flows/links.json).
        val link = mapOf("type" to "link", "content" to mapOf("link" to "billing-faq", "metadata" to mapOf("campaign" to "faq")))
        // Posted before open, so the reply is already in the conversation the screen loads.
        screen.chat.postSRS(screen.customer, mapOf("text" to "Need help?", "userCanTypeResponse" to true, "quickReplies" to listOf(mapOf("title" to "Billing help", "action" to link))))
        screen.open()
        // The button is found by its accessibility description, which is built from the reply's
        // title.
        val description = screen.activity.getString(R.string.asapp_accessibility_to_button, "Billing help")
        val found = ArrayList<View>()
        screen.waitUntil {
            // findViewsWithText appends to the list, so it is cleared on each pass.
            found.clear()
            screen.activity.window.decorView.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            found.any { it.isShown }
        }
        found.first { it.isShown }.performClick()
        // Two reports: the quick reply's selection and its link action's.
        screen.waitUntil { analytics().size == 2 }
        // Keyed by name, so the order of these two reports is not checked.
        val reports = analytics().associateBy { it.name }
        reports.getValue("quickReply.selected").run {
            assertEquals("Billing help", attributes["quickReplyText"])
            // In Java regex, \d matches only ASCII digits. A time written with Persian digits
            // would fail this check.
            assertTrue(time, time.matches(Regex("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ")))
        }
        // The link report merges the action's metadata with the link name and the reply's title as
        // linkText.
        assertEquals(mapOf("campaign" to "faq", "link" to "billing-faq", "linkText" to "Billing help"), reports.getValue("action.link.selected").attributes)

        // The agent ends the live chat: the new-question button's tap is reported with its text.
        screen.chat.postText(screen.customer, "An agent here. Anything else?")
        screen.chat.endConversation(screen.customer)
        val newQuestion = screen.view<View>(R.id.newQuestionButton)
        screen.waitUntil { newQuestion.isShown }
        newQuestion.performClick()
        screen.waitUntil { analytics().size == 3 }
        // Here order matters: the third report recorded must be the button tap.
        assertEquals("newQuestionButton.tapped", analytics()[2].name)
        assertEquals(screen.activity.getString(R.string.asapp_new_question), analytics()[2].attributes["buttonText"])
    }
}
