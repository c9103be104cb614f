package chatsdk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.handler.ASAPPUserLoginHandler
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.views.ASAPPFullScreenErrorView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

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

        // Log in: the app's login answers OK with a new token; the error goes once connected, and stays gone.
        ASAPP.instance.userLoginHandler = object : ASAPPUserLoginHandler {
            override fun loginASAPPUser(requestCode: Int, activity: Activity) = activity.startActivityForResult(Intent("example.LOGIN"), requestCode)
        }
        screen.view<View>(R.id.errorButton).performClick()
        val login = shadowOf(screen.activity).nextStartedActivityForResult
        screen.accessToken = "token-new"
        shadowOf(screen.activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        screen.waitUntil(30) { screen.customer.openSockets == 1 && !error.isShown }
    }
}
