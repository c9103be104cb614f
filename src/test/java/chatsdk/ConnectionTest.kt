package chatsdk

import android.widget.TextView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.views.ASAPPFullScreenErrorView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectionTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    private fun waitForBanner(text: Int) {
        val banner = screen.view<TextView>(R.id.feedbackBannerTitle)
        screen.waitUntil(30) { banner.isShown && banner.text == screen.activity.getString(text) }
    }

    @Test
    fun lostAndRegainedConnectionShowsTheBannerStatesAndLoginRequiredTheFullScreenError() {
        screen.chat.postText(screen.customer, "Hi, I'm Sam.")
        screen.open()

        screen.backend.reachable = false
        screen.chat.dropSockets()
        waitForBanner(R.string.asapp_chat_connection_status_disconnected)
        waitForBanner(R.string.asapp_chat_connection_status_connecting)
        screen.backend.reachable = true
        waitForBanner(R.string.asapp_chat_connection_status_connected)
        screen.waitUntil { screen.customer.openSockets == 1 }

        screen.chat.revokeAccessToken(screen.accessToken)
        val error = screen.view<ASAPPFullScreenErrorView>(R.id.fullScreenError)
        screen.waitUntil(30) { error.isShown && error.isDisplayingLoginError }
        assertEquals(screen.activity.getString(R.string.asapp_login_error), screen.view<TextView>(R.id.errorMessage).text.toString())
    }
}
