/*
 * Checks that getConversationStatus gives its listener the unread count and the live-chat flag, or
 * an error when the backend can't be reached. The local status helper notes how many answers
 * exist, makes the call and waits for one more. Each call's result is thus read on its own, even
 * though the listener keeps every answer.
 */
package chatsdk

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.handler.ASAPPConversationStatusListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConversationStatusTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    fun listenerGetsUnreadCountAndLiveChatFlagOrItsError() {
        val answers = mutableListOf<Any>()
        val listener = object : ASAPPConversationStatusListener {
            override fun onConversationStatusReceived(conversationStatus: ASAPPConversationStatus) { answers += conversationStatus }
            override fun onConversationStatusError() { answers += "error" }
        }
        fun status(): Any {
            val count = answers.size
            ASAPP.instance.getConversationStatus(listener)
            screen.waitUntil { answers.size > count }
            return answers.last()
        }

        screen.chat.postText(screen.customer, "Your refund was approved.")
        screen.chat.postText(screen.customer, "Anything else?")
        // Two texts posted and none read give an unread count of 2.
        assertEquals(ASAPPConversationStatus(2, true), status())

        screen.backend.reachable = false
        assertEquals("error", status())
    }
}
