/*
 * A single Robolectric test that drives the chat's button actions against the local backend. The
 * app's deep-link, web-link and login handlers on the SDK singleton are replaced by recorders, and
 * the partner service is wrapped so its requests are captured. Each tapped button is then checked
 * by what reached those recorders or by which activity the chat started. Links settled on the
 * device are asserted right after the tap, while those that go through the backend are awaited
 * with screen.waitUntil.
 */
package chatsdk

import android.app.Activity
import android.content.Intent
import backend.Service
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.handler.ASAPPDeepLinkHandler
import com.dradalin.chatsdk.handler.ASAPPUserLoginHandler
import com.dradalin.chatsdk.handler.ASAPPWebLinkHandler
import com.dradalin.chatsdk.utils.ASAPPConstants
import com.dradalin.chatsdk.views.ASAPPButton
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActionTest {
    private val screen = ChatScreen()
    /**
     * Each entry pairs a deep link's name with its data rendered as a JSON string, or null when no
     * data came.
     */
    private val deepLinks = mutableListOf<Pair<String, String?>>()
    private val webLinks = mutableListOf<String>()

    @After
    fun tearDown() = screen.close()

    @Test
    fun linkHttpLoginAndFinishActionsReachTheAppsHandlersAndRunTheirNextActions() {
        ASAPP.instance.deepLinkHandler = object : ASAPPDeepLinkHandler {
            override fun handleASAPPDeepLink(deepLink: String, data: JSONObject?, activity: Activity) { deepLinks += deepLink to data?.toString() }
        }
        ASAPP.instance.webLinkHandler = object : ASAPPWebLinkHandler {
            override fun handleASAPPWebLink(webLink: String, activity: Activity) { webLinks += webLink }
        }
        ASAPP.instance.userLoginHandler = object : ASAPPUserLoginHandler {
            // Starts the app's login screen for a result with the SDK's request code, so the chat
            // can receive the outcome below.
            override fun loginASAPPUser(requestCode: Int, activity: Activity) = activity.startActivityForResult(Intent("example.LOGIN"), requestCode)
        }
        // A CopyOnWriteArrayList can be appended to by the service wrapper while the test thread
        // reads it.
        val partnerRequests = CopyOnWriteArrayList<RecordedRequest>()
        val partner = screen.backend.services.getValue("partner.example.test")
        // Records each request and then delegates to the original service, so the answers stay the
        // same.
        screen.backend.services["partner.example.test"] = Service { partnerRequests += it; partner.serve(it) }
        screen.open()
        screen.chat.flows.reply(screen.customer, "help")

        screen.tapMessageButton("My rewards")
        // Asserted with no wait, so this handler must already have run when tapMessageButton
        // returned.
        assertEquals("rewards" to """{"tab":"points"}""", deepLinks.last())
        screen.tapMessageButton("Our website")
        assertEquals("https://www.example.test/", webLinks.last())
        // Links the backend resolves: to a screen of the app and to a web page.
        screen.tapMessageButton("My orders")
        screen.waitUntil { deepLinks.last() == "orders" to """{"filter":"open"}""" }
        screen.tapMessageButton("Billing FAQ")
        screen.waitUntil { webLinks.last() == "https://help.example.test/billing" }
        // The partner's answer, or its failure, goes to the next action.
        screen.tapMessageButton("Track my order")
        screen.waitUntil { deepLinks.last().first == "order-status" }
        val status = JSONObject(deepLinks.last().second!!)
        // Both halves of the pair come from the data the deep link carried: the partner's answer
        // under "response", and the "success" flag.
        assertEquals("shipped" to true, status.getJSONObject("response").getString("status") to status.getBoolean("success"))
        // The partner's address names the API host in its query only: the SDK's credentials stay home.
        assertEquals(listOf(null, null), partnerRequests.single().run { listOf(getHeader("ASAPP-ClientSecret"), getHeader("Authorization")) })
        screen.tapMessageButton("Track my last order")
        // Waits on the count because the name repeats. The list holds rewards, orders,
        // order-status and this fourth entry.
        screen.waitUntil { deepLinks.size == 4 }
        assertEquals("order-status" to """{"success":false,"response":"We can't find order A-1003."}""", deepLinks.last())

        // The app's login, then the login action's next action.
        screen.tapMessageButton("Sign in")
        // Takes the last activity started for a result, checking that the login handler used the
        // SDK's request code.
        val login = shadowOf(screen.activity).nextStartedActivityForResult
        assertEquals("example.LOGIN" to ASAPPConstants.REQUEST_USER_LOGIN, login.intent.action to login.requestCode)
        // Delivers RESULT_OK back to the chat screen, which then runs the login action's next
        // action, the account deep link.
        shadowOf(screen.activity).receiveResult(login.intent, Activity.RESULT_OK, null)
        screen.waitUntil { deepLinks.last().first == "account" }

        // A finish action closes its view and runs its next action.
        screen.tapMessageButton("Store hours")
        // Looked up again on each call, because the dialog and its button may not exist yet. The
        // lambda returns null until both do.
        val directions = { screen.componentViewDialog("store-hours")?.view?.first<ASAPPButton> { it.text == "Directions" } }
        screen.waitUntil { directions()?.isShown == true }
        directions()!!.performClick()
        screen.waitUntil { screen.componentViewDialog("store-hours") == null && webLinks.last() == "https://maps.example.test/store/42" }

        // Without the app's web handler, a web link opens the browser.
        ASAPP.instance.webLinkHandler = null
        screen.tapMessageButton("Our website")
        val browser = shadowOf(screen.activity).nextStartedActivity
        // With no handler, the link is sent as an ACTION_VIEW intent whose data is the URL.
        assertEquals(Intent.ACTION_VIEW to "https://www.example.test/", browser.action to browser.dataString)
    }
}
