/*
 * Tests MetricsManager against a local backend. Each event is first stored in the Room database,
 * then posted in batches, and removed from the store once posted. Events stored while the backend
 * is unreachable are posted by a manager created later. Settings in a batch's answer change the
 * batch size, period, store cap and minimum priority. Managers come only from createManager, so
 * tearDown can flush each one before the database and backend close.
 */
package metrics

import android.content.Context
import androidx.room.Room
import backend.LocalBackend
import backend.MetricsService
import com.dradalin.chatsdk.metrics.Count
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.metrics.sendUnreadIndicatorDisplay
import com.dradalin.metrics.MetricsManager
import com.dradalin.metrics.persistence.MetricsDatabase
import com.orhanobut.hawk.Hawk
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class MetricsManagerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Its metrics service records the batches and settings, and can be made unreachable or made to
     * stop taking events in.
     */
    private val backend = LocalBackend(API_HOST).start()
    private val managers = mutableListOf<MetricsManager>()
    /** The lines the managers log. */
    private val logged = CopyOnWriteArrayList<String>()
    /**
     * This opens its own Room connection to the "metrics-database" store, and stored() counts rows
     * through it. Main-thread queries are allowed because blockingGet runs on the test thread.
     */
    private val database by lazy {
        Room.databaseBuilder(context, MetricsDatabase::class.java, "metrics-database").allowMainThreadQueries().build()
    }

    @Before
    fun setUp() {
        // As SDKModule.providesStorage does before the SDK reads Hawk.
        if (!Hawk.isBuilt()) Hawk.init(context).build()
    }

    @After
    fun tearDown() {
        // Flushing comes first, while the database and backend the managers use are still open.
        managers.forEach { it.flush() }
        database.close()
        backend.close()
    }

    /** As SDKModule.providesMetrics calls it. */
    private fun createManager() = MetricsManager.create(
        API_HOST, "consumer-android-sdk", "7.0.0", "phone", "app-1", context, "US", Schedulers.io(), false
    ) { println("metrics: $it"); logged += it }.also { managers += it }

    private fun stored() = database.eventDao().count().blockingGet()

    /**
     * Polls every 50 ms and fails with "timed out" once the time is up. For example, the default
     * 10 s gives a deadline of 10000 ms. A condition that is already true passes at once.
     */
    private fun waitUntil(seconds: Int = 10, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(50)
        }
    }

    @Test
    fun countDurationCancelAndGaugeAreStoredThenPostedAndRemoved() {
        val manager = createManager()
        manager.sessionId = "session-1"
        manager.count(Count.CHAT_OPEN, "message-1")
        manager.start(Event.ENTER_CHAT, true)
        // The 300 ms gap makes the duration at least 0.3. The upper bound of 5 allows for a slow
        // run.
        Thread.sleep(300)
        manager.end(Event.ENTER_CHAT)
        manager.start(Event.CHAT_CONNECT, false)
        manager.cancel(Event.CHAT_CONNECT)
        manager.sendUnreadIndicatorDisplay(3f)
        // There are 7 events: chat.open, the start, duration and success of enterchat.request, the
        // start and failure of chat.connect.success, and the gauge.
        waitUntil { stored() == 7 }

        // The first batch goes when the default period (30 s) ends. (An event stored while the
        // backlog is read at creation may be sent twice, hence names rather than a count.)
        waitUntil(40) { backend.metrics.events().map { it.name }.toSet().size == 7 }
        val events = backend.metrics.events().associateBy { it.name }
        val withCredentials = mapOf("with_customer_credentials" to "true")
        val count = events.getValue("chat.open")
        // The second argument of count becomes the data JSON under ui_message_id.
        assertEquals(listOf(1.0, 1, 1, emptyMap<String, String>(), "{\"ui_message_id\": \"message-1\"}"),
            listOf(count.value, count.valueType, count.valueUnit, count.tags, count.data))
        val duration = events.getValue("enterchat.request.duration")
        assertTrue(duration.value >= 0.3 && duration.value < 5)
        // start(..., true) tags the duration and each step with with_customer_credentials=true.
        // The cancelled start(..., false) is tagged false.
        assertEquals(listOf(2, 2, withCredentials), listOf(duration.valueType, duration.valueUnit, duration.tags))
        assertEquals(withCredentials, events.getValue("enterchat.request.start").tags)
        assertEquals(withCredentials, events.getValue("enterchat.request.success").tags)
        assertEquals(mapOf("with_customer_credentials" to "false"), events.getValue("chat.connect.success.failure").tags)
        assertTrue("chat.connect.success.start" in events)
        val gauge = events.getValue("conversation.unreadindicator.display")
        // The gauge's 3f is posted as 3.0 with value type 3.
        assertEquals(listOf(3.0, 3, 1), listOf(gauge.value, gauge.valueType, gauge.valueUnit))
        val meta = count.metadata
        // These are the arguments of createManager, and the sessionId set before the first event.
        assertEquals(listOf("consumer-android-sdk", "7.0.0", "phone", "app-1", "US", "session-1"),
            listOf("client_type", "client_version", "client_device", "company_marker", "region_code", "user_session_id").map { meta[it] })
        assertTrue(meta.getValue("client_id")!!.isNotEmpty() && meta.getValue("user_agent")!!.startsWith("Android "))

        waitUntil { stored() == 0 }
    }

    @Test
    fun eventsStoredWhileUnreachableArePostedAfterRestart() {
        // With no answer from the backend, the events stay stored.
        backend.reachable = false
        val first = createManager()
        first.count(Count.CHAT_OPEN)
        first.sendUnreadIndicatorDisplay(1f)
        waitUntil { stored() == 2 }
        first.flush()
        backend.reachable = true

        createManager()
        // The second manager reads the stored backlog at creation. Its first batch goes after the
        // default 30 s, so the wait is 40 s.
        waitUntil(40) { backend.metrics.events().map { it.name }.toSet() == setOf("chat.open", "conversation.unreadindicator.display") }
        waitUntil { stored() == 0 }
    }

    @Test
    fun settingsFromTheBackendTakeEffect() {
        // Batches of at most 2, sent every 1 s, at most 3 stored events, and priority 1 or higher.
        backend.metrics.settings = MetricsService.Settings(
            batchSize = 2, maxBatchPeriodSeconds = 1, persistedEvents = 3, minimumPriority = 1
        )
        val manager = createManager()
        manager.count(Count.CHAT_OPEN)
        // The answer to the first batch (sent after the default 30 s) brings the settings.
        waitUntil(40) { backend.metrics.events().isNotEmpty() && stored() == 0 }

        manager.count(Count.CHAT_OPEN) // priority 0.99, under the minimum 1: dropped
        manager.start(Event.AUTH_SUCCESS, true) // priority 1: start, duration and end go
        manager.end(Event.AUTH_SUCCESS)
        // drop(1) skips the first batch, which was sent before the settings arrived.
        waitUntil(20) { backend.metrics.batches().drop(1).sumOf { it.size } == 3 }
        // With at most 2 per batch, the 3 events take at least two batches.
        assertTrue(backend.metrics.batches().drop(1).all { batch -> batch.size <= 2 && batch.none { it.name == "chat.open" } })

        // Nothing is taken in any more, so what is posted stays stored: the store stops growing
        // once it holds 3 events, and the manager logs each event it drops.
        waitUntil { stored() == 0 }
        backend.metrics.takingIn = false
        fun dropped() = logged.count { it == "Max number of persisted events reached." }
        // Each start without an end stores one event. The expected counts are 1, 2, 3, 3, 3, 3, so
        // the last three starts each hit the cap and each logs one drop.
        repeat(6) { i ->
            manager.start(Event.AUTH_SUCCESS, true)
            waitUntil { stored() == minOf(i + 1, 3) }
        }
        waitUntil { dropped() >= 3 }
        assertEquals(3, dropped())
        assertEquals(3, stored())
    }

    private companion object {
        const val API_HOST = "chat.example.test"
    }
}
