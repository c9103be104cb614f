// Stand-in for the metrics server, which can't be had here: its two calls, POST token and POST analytics/events.
package backend

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.GzipSource
import okio.Okio
import java.util.UUID

/**
 * Issues tokens, and takes in the batches of events that carry one ("Authorization: Bearer <token>",
 * else 401). Each batch is answered with [settings] and events_processed = the number it took in.
 */
class MetricsService : Service {

    data class Settings(
        val batchSize: Int = 100,
        val minBatchPeriodSeconds: Long = 5,
        val maxBatchPeriodSeconds: Long = 30,
        val persistedEvents: Int = 500,
        val minimumPriority: Int = 0,
    )

    data class ReceivedEvent(
        val name: String,
        val value: Double,
        val valueType: Int,
        val valueUnit: Int,
        val tags: Map<String, String>,
        val data: String,
        val metadata: Map<String, String?>,
    )

    @Volatile
    var settings = Settings()

    /** While false, batches are answered with events_processed = 0 and nothing is kept. */
    @Volatile
    var takingIn = true

    private val tokens = mutableListOf<String>()
    private val batches = mutableListOf<List<ReceivedEvent>>()

    /** The batches taken in, in the order they came. */
    fun batches(): List<List<ReceivedEvent>> = synchronized(this) { batches.toList() }

    fun events(): List<ReceivedEvent> = batches().flatten()

    override fun serve(request: RecordedRequest): MockResponse = synchronized(this) {
        when ("${request.method} ${request.path.substringBefore('?')}") {
            "POST /token" -> json(mapOf("access_token" to newToken(), "token_type" to "bearer"))
            "POST /analytics/events" ->
                if (request.getHeader("Authorization")?.removePrefix("Bearer ") in tokens) takeIn(request)
                else MockResponse().setResponseCode(401)
            else -> MockResponse().setResponseCode(404)
        }
    }

    private fun newToken() = UUID.randomUUID().toString().also { tokens += it }

    @Suppress("UNCHECKED_CAST")
    private fun takeIn(request: RecordedRequest): MockResponse {
        val body = if (request.getHeader("Content-Encoding") == "gzip") {
            Okio.buffer(GzipSource(request.body)).readUtf8()
        } else {
            request.body.readUtf8()
        }
        val items = parse(body)["events"] as List<Map<String, Map<String, Any?>>>
        val batch = items.map { item ->
            val event = item.getValue("event")
            ReceivedEvent(
                name = event["event_type"] as String,
                value = (event["value"] as Number).toDouble(),
                valueType = (event["value_type"] as Number).toInt(),
                valueUnit = (event["value_units"] as Number).toInt(),
                tags = event["tags"] as Map<String, String>,
                data = event["data"] as String,
                metadata = item.getValue("metadata").mapValues { it.value as String? },
            )
        }
        if (takingIn) batches += batch
        return json(
            mapOf(
                "settings" to settings.run {
                    mapOf(
                        "batch_size" to batchSize,
                        "min_batch_period_seconds" to minBatchPeriodSeconds,
                        "max_batch_period_seconds" to maxBatchPeriodSeconds,
                        "persisted_events" to persistedEvents,
                        "minimum_priority" to minimumPriority,
                    )
                },
                "events_processed" to if (takingIn) batch.size else 0,
            )
        )
    }
}
