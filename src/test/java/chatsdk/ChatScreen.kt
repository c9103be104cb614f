package chatsdk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.LocalBackend
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPRequestContextProvider
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.activities.ASAPPChatActivity
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.chatmessages.ASAPPChatPendingMessage
import com.dradalin.chatsdk.chatmessages.MessageAdapterItem
import com.dradalin.chatsdk.views.ASAPPChatMessagesView
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import java.io.Closeable
import java.time.Duration
import java.util.Locale

/**
 * The app's part for the chat tests: the local backend, ASAPP.init pointed at it with an identified
 * user (logged in with [accessToken]), and the chat screen that openChat starts; [locale], when
 * given, is the device's from then on.
 */
internal class ChatScreen(val identifier: String = "alice", var accessToken: String = "token-$identifier", locale: Locale? = null) : Closeable {
    val backend = LocalBackend("chat.example.test").start()
    val chat get() = backend.chat
    val customer get() = chat.customer(identifier)
    lateinit var controller: ActivityController<ASAPPChatActivity>
    val activity get() = controller.get()

    init {
        locale?.let { Locale.setDefault(it) }
        // Frames come with the clock, every 16 ms: the typing indicator animates for as long as it shows.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // Android starts the content providers of the app's merged manifest; Picasso's hands Picasso.get() its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.dradalin.chatsdk.com.squareup.picasso")
        ASAPP.init(RuntimeEnvironment.getApplication(), ASAPPConfig("acme", "chat.example.test", "secret"))
        ASAPP.instance.user = ASAPPUser(identifier, object : ASAPPRequestContextProvider {
            override fun getASAPPRequestContext(user: ASAPPUser, refreshContext: Boolean) = mapOf("access_token" to accessToken)
        })
    }

    /** Opens the chat from an app screen and waits until it shows the conversation. */
    fun open(): ChatScreen {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        ASAPP.instance.openChat(host)
        controller = Robolectric.buildActivity(ASAPPChatActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        messagesView.messagesAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = record()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) = record()
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) = record()
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) = record()
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) = record()
        })
        waitUntil { view<View>(R.id.chatProgressBar).visibility != View.VISIBLE && sentOrReceived().isNotEmpty() }
        return this
    }

    /** Every line the list has shown, in the order they first showed. */
    val shown = mutableListOf<String>()

    private fun record() = sentOrReceived().forEach { if (it !in shown) shown += it }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    val messagesView get() = view<ASAPPChatMessagesView>(R.id.messagesView)

    /** The messages the list holds, in order. */
    fun messages(): List<ASAPPChatMessage> = messagesView.messagesAdapter.let { adapter ->
        (0 until adapter.itemCount).mapNotNull { (adapter.getItem(it) as? MessageAdapterItem)?.chatMessage }
    }

    /** The list as "> text" (received) and "< text" (sent; "<?" while pending, "<!" when failed) lines. */
    fun sentOrReceived(): List<String> = messages().map {
        val mark = when {
            it.isReply -> ">"
            it is ASAPPChatPendingMessage -> if (it.hasFailedDelivery) "<!" else "<?"
            else -> "<"
        }
        "$mark ${it.text}"
    }

    /** Taps the message at [index] of [messages]. */
    fun tapMessage(index: Int) {
        val position = (0 until messagesView.messagesAdapter.itemCount)
            .filter { messagesView.messagesAdapter.getItem(it) is MessageAdapterItem }[index]
        messagesView.scrollToPosition(position)
        waitUntil { messagesView.findViewHolderForAdapterPosition(position) != null }
        messagesView.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    fun type(text: String) = view<EditText>(R.id.composerInput).setText(text)

    fun tapSend() = view<View>(R.id.composerSendButton).performClick()

    /** Waits until the SDK settings have come: the upload button they enable shows. */
    fun awaitSettings() = waitUntil { view<View>(R.id.composerImageButton).isShown }

    /**
     * Runs the screen (its looper and clock, and a draw as the display does, which starts view
     * animations) until [condition] holds; fails after [seconds].
     */
    fun waitUntil(seconds: Int = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (::controller.isInitialized) activity.window.decorView.run { if (width > 0) draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))) }
            if (condition()) return
            assertTrue("timed out; the list shows ${runCatching { sentOrReceived() }.getOrNull()}", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    override fun close() {
        if (::controller.isInitialized) controller.pause().stop().destroy()
        backend.close()
    }
}
