/*
 * Walks a reply tree of quick replies and message buttons. For each step it checks the sent text
 * and the classification the backend stored for the customer's last event. The "menu" reply offers
 * three quick replies; Billing and then the "Explain my bill" button each send their title and get
 * the next answer. After that reply the composer gives way to the new-question button, which sends
 * one ask and returns to its idle state.
 */
package chatsdk

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradalin.chatsdk.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickReplyTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun quickRepliesAndMessageButtonsWalkTheTreeAndNewQuestionResetsTheInput() {
        screen.open()
        screen.chat.flows.reply(screen.customer, "menu")
        screen.waitUntil { screen.quickReplies() == listOf("Billing", "Plans", "Something else") }

        screen.tapQuickReply("Billing")
        // takeLast(2) pairs the sent title with the answer to it.
        screen.waitUntil { screen.sentOrReceived().takeLast(2) == listOf("< Billing", "> Your bill of \$42.10 is due on June 28.") }
        assertEquals("billing", screen.customer.events().last { it.fromCustomer }.json["Classification"])

        screen.tapMessageButton("Explain my bill")
        screen.waitUntil { screen.sentOrReceived().takeLast(2) == listOf("< Explain my bill", "> It is your monthly plan of \$40.00 and \$2.10 in taxes.") }
        assertEquals("bill-explained", screen.customer.events().last { it.fromCustomer }.json["Classification"])

        // A reply the user can't type to offers a new question in place of the composer.
        val newQuestion = screen.view<View>(R.id.newQuestionButton)
        screen.waitUntil { newQuestion.isShown && !screen.view<View>(R.id.composerInput).isShown }
        newQuestion.performClick()
        // The progress view hidden again means the new-question request has finished.
        screen.waitUntil { screen.chat.account.asks(screen.customer).size == 1 && newQuestion.isShown && !screen.view<View>(R.id.newQuestionProgress).isShown }

        // The answer comes with quick replies: the list shrinks above them and still shows its newest message.
        screen.chat.flows.reply(screen.customer, "menu")
        screen.waitUntil { screen.quickReplies().isNotEmpty() }
        val list = screen.messagesView
        // The newest row must be fully visible above the quick replies.
        screen.waitUntil { (list.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition() == list.messagesAdapter.itemCount - 1 }
    }
}
