/*
 * Walks one chat session through a dropped connection, its recovery and a revoked login, watching
 * the feedback banner, a component view opened while offline, and the full-screen error. Banner
 * states are checked by the text the banner shows, compared against string resources. Order
 * matters: the backend goes unreachable and the sockets drop before the banner is awaited, and
 * reachability returns before waiting for "connected". The login handler is installed before the
 * error button is tapped, because the tap starts the login activity through it.
 */
package chatsdk

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.handler.ASAPPUserLoginHandler
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.views.ASAPPFullScreenErrorView
import com.dradalin.chatsdk.views.ComponentView
import com.dradalin.chatsdk.views.FeedbackBannerView
import com.dradalin.chatsdk.views.FeedbackData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
        // Both visibility and the exact text must match, so a banner still showing the previous
        // state does not end the wait.
        screen.waitUntil(30) { banner.isShown && banner.text == screen.activity.getString(text) }
    }

    @Test
    fun lostAndRegainedConnectionShowsTheBannerStatesAndLoginRequiredTheFullScreenError() {
        screen.chat.postText(screen.customer, "Hi, I'm Sam.")
        screen.open()
        screen.chat.flows.reply(screen.customer, "help")
        // Waits for the message button from the "help" reply, which is tapped later while offline.
        screen.waitUntil { screen.messagesView.first<TextView> { it.isShown && it.text.toString() == "Store hours" } != null }

        screen.backend.reachable = false
        // Dropping the sockets as well as making the backend unreachable makes the client notice
        // the loss, and its reconnects then fail.
        screen.chat.dropSockets()
        waitForBanner(R.string.asapp_chat_connection_status_disconnected)
        // A view opened meanwhile offers its reload button once the login's retries give up, and loads once connected.
        screen.tapMessageButton("Store hours")
        waitForBanner(R.string.asapp_chat_connection_status_connecting)
        val hours = screen.componentViewDialog("store-hours")!!.requireView()
        screen.waitUntil(60) { hours.findViewById<View>(R.id.failureContainer).isShown && hours.findViewById<View>(R.id.reloadButton).isShown }
        screen.backend.reachable = true
        waitForBanner(R.string.asapp_chat_connection_status_connected)
        // Exactly one open socket after reconnecting means no second connection was left open.
        screen.waitUntil { screen.customer.openSockets == 1 }
        screen.waitUntil { hours.first<ComponentView>()?.srsComponentData != null && !hours.findViewById<View>(R.id.failureContainer).isShown }
        screen.componentViewDialog("store-hours")!!.dismiss()

        // Feedback set while the banner slides out stays in view.
        val banner = screen.view<FeedbackBannerView>(R.id.feedbackBanner)
        banner.clearFeedback()
        banner.setFeedback(FeedbackData.CHECK_CONNECTION)
        // clearFeedback starts the slide-out, and the feedback set right after it must cancel the
        // hide; this is checked after a second of wall-clock time.
        val outAnimationOver = System.currentTimeMillis() + 1000
        screen.waitUntil { System.currentTimeMillis() > outAnimationOver }
        assertTrue(banner.isShown)
        banner.clearFeedback()

        // Revoking the token makes the next authenticated call fail as a login error, not as a
        // connection error.
        screen.chat.revokeAccessToken(screen.accessToken)
        val error = screen.view<ASAPPFullScreenErrorView>(R.id.fullScreenError)
        screen.waitUntil(30) { error.isShown && error.isDisplayingLoginError }
        assertEquals(screen.activity.getString(R.string.asapp_login_error), screen.view<TextView>(R.id.errorMessage).text.toString())

        // Log in: the app's login answers OK with a new token; the error goes once connected, and stays gone.
        ASAPP.instance.userLoginHandler = object : ASAPPUserLoginHandler {
            override fun loginASAPPUser(requestCode: Int, activity: Activity) = activity.startActivityForResult(Intent("example.LOGIN"), requestCode)
        }
        screen.view<View>(R.id.errorButton).performClick()
        // The handler started an activity for result; the test plays the login screen by answering
        // that same request with RESULT_OK.
        val login = shadowOf(screen.activity).nextStartedActivityForResult
        // Set before the result arrives, so the login that follows uses the new token.
        screen.accessToken = "token-new"
        shadowOf(screen.activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        screen.waitUntil(30) { screen.customer.openSockets == 1 && !error.isShown }
    }
}
