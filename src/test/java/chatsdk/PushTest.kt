/*
 * Checks push registration and the reading of notification data. A token registers a device for
 * the signed-in customer, and the stored device id must match the one the backend issued. A blank
 * token and a repeat of the same token send no further registration, so one /pushregister request
 * is seen before disabling removes the device. getConversationStatusFromNotification gives null
 * when the count is missing or not a number.
 */
package chatsdk

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.repository.storage.Storage
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val screen = ChatScreen()

    @After
    fun tearDown() = screen.close()

    @Test
    @Suppress("DEPRECATION")
    fun tokenRegistersDeviceDisablingDeregistersItAndNotificationsAreRead() {
        val asapp = ASAPP.instance
        val account = screen.chat.account
        asapp.updatePushNotificationsToken("fcm-1")
        // let runs even when no device exists yet, so the check fails until both ids are present
        // and equal.
        screen.waitUntil { account.devices()["fcm-1"]?.id.let { it != null && it == Storage(Gson()).getASAPPDevice()?.asappDeviceId } }
        assertEquals(screen.customer.id, account.devices().getValue("fcm-1").customerId)

        // A blank token and the same token for the same user leave the device as it is, so disabling deregisters it.
        asapp.updatePushNotificationsToken(" ")
        asapp.updatePushNotificationsToken("fcm-1")
        asapp.disablePushNotifications()
        screen.waitUntil { account.devices().isEmpty() }
        // Only the first update reached the backend.
        assertEquals(1, screen.chat.requests.count { it.endsWith("/pushregister") })

        fun read(vararg data: Pair<String, String>) =
            asapp.getConversationStatusFromNotification(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())
        assertEquals(ASAPPConversationStatus(3, false), read("UnreadMessages" to "3", "IsLiveChat" to "false"))
        assertNull(read("IsLiveChat" to "true"))
        assertNull(read("UnreadMessages" to "two", "IsLiveChat" to "true"))
    }
}
