/*
 * Checks what the chat list does with pushed events: history paging, the typing indicator, a text
 * that replaces it, a received picture, older pages loaded by scrolling up, and the new-message
 * indicator. typingShown treats the indicator as the adapter's last item. An observer added while
 * typing is shown records inserts. The text that replaces the indicator must therefore arrive as
 * one insert at the last position.
 */
package chatsdk

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.chatmessages.TypingIndicatorAdapterItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReceiveTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    private fun typingShown() = screen.messagesView.messagesAdapter.let { it.itemCount > 0 && it.getItem(it.itemCount - 1) == TypingIndicatorAdapterItem }

    @Test
    fun pushedRepliesTypingUnreadCountAndOlderPages() {
        (1..130).forEach { screen.chat.postText(screen.customer, "Message $it") }
        screen.open()
        // One page of 100 events: the agent joining and 130 texts make 131, so the first page starts at 31.
        assertEquals("> Message 31", screen.sentOrReceived().first())
        // With 131 events and pages of 100, the first page holds events 32 to 131, which are
        // Message 31 to Message 130.
        assertEquals(100, screen.sentOrReceived().size)

        screen.chat.postTyping(screen.customer, true)
        screen.waitUntil { typingShown() }
        val inserted = mutableListOf<Pair<Int, Int>>()
        screen.messagesView.messagesAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        screen.chat.postText(screen.customer, "Your refund is on its way.")
        screen.waitUntil { screen.sentOrReceived().last() == "> Your refund is on its way." && !typingShown() }
        // The list is told of the new row as inserted, so it keeps its count right.
        assertEquals(listOf(screen.messagesView.messagesAdapter.itemCount - 1 to 1), inserted)
        screen.chat.postPicture(screen.customer, byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()), "image/jpeg", 640, 480)
        screen.waitUntil { screen.messages().last().let { it.isReply && it.image?.width == 640 } }

        // Scrolling far past the top makes the list load the older page.
        screen.messagesView.scrollBy(0, -100_000)
        // Message 1 shown first means the older page has been added before the first one.
        screen.waitUntil { screen.sentOrReceived().first() == "> Message 1" }
        assertEquals(132, screen.sentOrReceived().size)

        screen.chat.postText(screen.customer, "Anything else?")
        val indicator = screen.view<View>(R.id.newMessageIndicator)
        // Posting while scrolled back to the top shows the indicator rather than the new message
        // itself.
        screen.waitUntil { indicator.isShown }
        assertEquals(screen.activity.getString(R.string.asapp_new_message_indicator), screen.view<TextView>(R.id.newMessageLabel).text.toString())
        screen.chat.postText(screen.customer, "I'm still here.")
        // The plural label is formatted with the count passed as a string.
        val twoNew = screen.activity.getString(R.string.asapp_new_multiple_messages_indicator, "2")
        screen.waitUntil { screen.view<TextView>(R.id.newMessageLabel).text.toString() == twoNew }
    }
}
