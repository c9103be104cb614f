// The README example (not a stand-in): does an app's part under Robolectric against the local backend in stubs/backend.
// Run it with: mvn -B test -Dtest=ReadmeExample
package example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.LocalBackend
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPRequestContextProvider
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.chatmessages.MessageAdapterItem
import com.squareup.picasso.PicassoProvider
import mono.android.TypeManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import torvenex.OrdersActivity
import java.time.Duration

/**
 * Starts the local backend, points the SDK at it, sets a user, opens the chat from the app's
 * OrdersActivity, sends a message through the composer, has the agent answer and prints the
 * conversation the chat screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class ReadmeExample {

    @Test
    fun chat() {
        // The device's part: frames every 16 ms, and the content provider Picasso's manifest declares.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dradalin.chatsdk.com.squareup.picasso")

        LocalBackend("chat.example.test").start().use { backend ->
            // The app's part.
            ASAPP.init(RuntimeEnvironment.getApplication(), ASAPPConfig(appId = "acme", apiHostName = "chat.example.test", clientSecret = "secret"))
            ASAPP.instance.user = ASAPPUser("alice", object : ASAPPRequestContextProvider {
                override fun getASAPPRequestContext(user: ASAPPUser, refreshContext: Boolean) = mapOf<String, Any>("access_token" to "token-alice")
            })
            // One of the app's own activities, launched as Android would: its peer registers and activates with the runtime.
            val home = Robolectric.buildActivity(OrdersActivity::class.java).setup().get()
            val activation = TypeManager.activations().last { it.instance === home }
            println("The app's ${home.javaClass.name} activated its managed peer ${activation.typeName} with signature \"${activation.signature}\"")
            ASAPP.instance.openChat(home)

            // The chat screen openChat started, as the user sees it.
            val intent = shadowOf(home).nextStartedActivity
            @Suppress("UNCHECKED_CAST")
            val chat = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            val list = chat.findViewById<RecyclerView>(R.id.messagesView)
            runUntil { conversation(list).isNotEmpty() && chat.findViewById<View>(R.id.composerInput).isShown }

            chat.findViewById<EditText>(R.id.composerInput).setText("Where is my order?")
            chat.findViewById<View>(R.id.composerSendButton).performClick()
            val alice = backend.chat.customer("alice")
            runUntil { "You: Where is my order?" in conversation(list) }

            // The agent answers.
            backend.chat.postText(alice, "It left our warehouse this morning and arrives tomorrow.")
            runUntil { conversation(list).last().startsWith("Agent: It left") }

            println("The chat screen shows:")
            conversation(list).forEach { println("  $it") }
            println("The backend holds ${alice.events().size} events for alice; she sent ${alice.sentTexts()}")
        }
    }

    /** The message rows on screen, oldest first, as "Agent: text" or "You: text". */
    private fun conversation(list: RecyclerView): List<String> = (0 until list.childCount).mapNotNull { index ->
        val row = list.getChildAt(index)
        val message = (row.tag as? MessageAdapterItem)?.chatMessage ?: return@mapNotNull null
        val text = row.findViewById<TextView>(R.id.textView)?.text ?: return@mapNotNull null
        (if (message.isReply) "Agent: " else "You: ") + text
    }

    /** Lets the screen run (main looper and clock) until [done], for at most twenty seconds. */
    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "the chat screen did not get there" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }
}
