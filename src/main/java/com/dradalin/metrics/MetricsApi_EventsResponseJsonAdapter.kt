/*
 * Converts the server's events-upload response between JSON and MetricsApi.EventsResponse with
 * Moshi, mapping "settings" to the metrics settings and "events_processed" to the processed count.
 * Reading walks the object once, hands each known key to a nested adapter and skips any other,
 * then builds the response only if both fields were seen. Writing emits both keys in a fixed
 * order.
 */
package com.dradalin.metrics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MetricsApi_EventsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MetricsApi.EventsResponse>() {
    /**
     * selectName returns the position in this list, so 0 is "settings" and 1 is
     * "events_processed", matching the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("settings", "events_processed")
    private val metricsSettingsAdapter: JsonAdapter<MetricsSettings> =
            moshi.adapter<MetricsSettings>(MetricsSettings::class.java, emptySet(), "metricsSettings")
    private val longAdapter: JsonAdapter<Long> =
            moshi.adapter<Long>(Long::class.java, emptySet(), "numEventsProcessed")

    override fun toString(): String =
            buildString(47) {
                append("GeneratedJsonAdapter(").append("MetricsApi.EventsResponse").append(')')
            }

    override fun fromJson(reader: JsonReader): MetricsApi.EventsResponse {
        var metricsSettings: MetricsSettings? = null
        var numEventsProcessed: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> metricsSettings =
                        metricsSettingsAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("metricsSettings", "settings", reader)
                1 -> numEventsProcessed =
                        longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("numEventsProcessed", "events_processed", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An explicit JSON null for either key fails inside the loop, while a key that never
        // appears fails here; a repeated key keeps its last value.
        return MetricsApi.EventsResponse(
                metricsSettings ?: throw Util.missingProperty("metricsSettings", "settings", reader),
                numEventsProcessed ?: throw Util.missingProperty("numEventsProcessed", "events_processed", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MetricsApi.EventsResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("settings")
        metricsSettingsAdapter.toJson(writer, value.metricsSettings)
        writer.name("events_processed")
        longAdapter.toJson(writer, value.numEventsProcessed)
        writer.endObject()
    }
}
