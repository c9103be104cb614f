/*
 * Checks that ASAPP.init builds the SDK only on its first call, and that openChat starts the chat
 * activity. A second init with another host leaves both the instance and its config as they were.
 * openChat's started intent then builds ASAPPChatActivity. Its layout must hold the toolbar with
 * its title, the messages view, the composer's input and send button, and the feedback banner.
 * This test uses no ChatScreen, so it builds the SDK itself from its own config.
 */
package chatsdk

import android.app.Activity
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.activities.ASAPPChatActivity
import com.dradalin.chatsdk.views.ASAPPChatMessagesView
import com.dradalin.chatsdk.views.FeedbackBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SdkStartTest {

    private val config = ASAPPConfig(appId = "acme", apiHostName = "chat.example.test", clientSecret = "secret")

    @Test
    fun initBuildsTheSdkOnceAndOpenChatShowsTheChatScreen() {
        ASAPP.init(RuntimeEnvironment.getApplication(), config)
        val sdk = ASAPP.instance
        assertNotNull(ASAPP.graph())
        // The copy differs only in its host, which the assert below checks was not taken.
        ASAPP.init(RuntimeEnvironment.getApplication(), config.copy(apiHostName = "other.example.test"))
        assertSame(sdk, ASAPP.instance)
        assertEquals("chat.example.test", ASAPP.instance.config.apiHostName)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk.openChat(host)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(ASAPPChatActivity::class.java.name, intent.component!!.className)

        // Built from the intent openChat started, so the activity gets exactly what openChat put
        // in it.
        val chat = Robolectric.buildActivity(ASAPPChatActivity::class.java, intent).setup().get()
        val toolbar = chat.findViewById<Toolbar>(R.id.toolbar)
        assertSame(toolbar, chat.findViewById<android.view.View>(R.id.toolbarTitle).parent)
        assertNotNull(chat.findViewById<ASAPPChatMessagesView>(R.id.messagesView))
        assertNotNull(chat.findViewById<EditText>(R.id.composerInput))
        assertNotNull(chat.findViewById<ImageButton>(R.id.composerSendButton))
        assertNotNull(chat.findViewById<FeedbackBannerView>(R.id.feedbackBanner))
    }
}
