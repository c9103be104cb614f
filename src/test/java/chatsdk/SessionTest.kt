/*
 * Uses the user "bob" to check session rules. Setting an equal user or config keeps the old
 * object, Bob's chat shows only his customer's log, and a context refresh sends his provider's
 * token. clearSession forgets the stored device and the session, so the same push token registers
 * again and a new login follows. Last, a config with another host sends later requests there, to a
 * second service that records paths and hands each request to the same chat. Each step counts
 * requests left by the earlier ones, so the order holds.
 */
package chatsdk

import backend.Service
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPRequestContextProvider
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.handler.ASAPPConversationStatusListener
import com.dradalin.chatsdk.repository.storage.Storage
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    private val screen = ChatScreen("bob")

    @After
    fun tearDown() = screen.close()

    @Test
    fun identifiedUserChatsAsItsCustomerClearSessionDropsSessionAndDeviceAndConfigRepoints() {
        val asapp = ASAPP.instance
        val account = screen.chat.account
        val requests = screen.chat.requests

        // An equal user (even with another provider) and an equal config are ignored.
        val user = asapp.user
        asapp.user = ASAPPUser("bob", object : ASAPPRequestContextProvider {
            override fun getASAPPRequestContext(user: ASAPPUser, refreshContext: Boolean) = mapOf("access_token" to "other")
        })
        // assertSame, not equals: the old object must be kept.
        assertSame(user, asapp.user)
        val config = asapp.config
        asapp.config = ASAPPConfig("acme", "chat.example.test", "secret")
        assertSame(config, asapp.config)

        // Bob's chat shows Bob's log, and a context refresh sends his provider's context.
        screen.chat.postText(screen.chat.customer("alice"), "For Alice only")
        screen.chat.postText(screen.customer, "Hi Bob, your order shipped.")
        screen.open()
        assertEquals(listOf("> Hi Bob, your order shipped."), screen.sentOrReceived())
        account.requestContextRefresh(screen.customer)
        screen.waitUntil { account.contextUpdates(screen.customer).isNotEmpty() }
        // The expected token is the one the screen set up for Bob, since the user set above was
        // ignored.
        assertEquals(listOf(mapOf("access_token" to "token-bob")), account.contextUpdates(screen.customer))

        // clearSession forgets the device and the session: the same token registers again, after a new login.
        asapp.updatePushNotificationsToken("fcm-bob")
        screen.waitUntil { Storage(Gson()).getASAPPDevice() != null }
        // Logins counted before clearSession, to compare after the token registers again.
        val logins = requests.count { it.endsWith("/auth") }
        asapp.clearSession()
        asapp.updatePushNotificationsToken("fcm-bob")
        // Two registrations: the one before clearSession and the repeat after it.
        screen.waitUntil { requests.count { it.endsWith("/pushregister") } == 2 }
        assertTrue(requests.count { it.endsWith("/auth") } > logins)

        // A new config sends the requests to its host.
        val chat2 = CopyOnWriteArrayList<String>()
        // Query strings are cut off so the recorded paths compare plainly.
        screen.backend.services["chat2.example.test"] = Service { chat2 += it.path.substringBefore('?'); screen.chat.serve(it) }
        asapp.config = ASAPPConfig("acme", "chat2.example.test", "secret")
        var status: ASAPPConversationStatus? = null
        asapp.getConversationStatus(object : ASAPPConversationStatusListener {
            override fun onConversationStatusReceived(conversationStatus: ASAPPConversationStatus) { status = conversationStatus }
            override fun onConversationStatusError() {}
        })
        screen.waitUntil { status != null }
        // Only the status request is checked, though others may also reach the new host.
        assertEquals(listOf("/api/http/v1/customer/pushchatstatus"), chat2.filter { it.endsWith("pushchatstatus") })
    }
}
