/*
 * Converts MetricsManager.WrappedEvent to and from a JSON object with "metadata" and "event" keys,
 * handing each part to Moshi adapters for Meta and Event. Reading accepts the keys in any order
 * and skips unknown ones. It throws if either part is missing or null. Writing emits metadata
 * first, then event.
 */
package com.dradalin.metrics

import com.dradalin.metrics.persistence.Event
import com.dradalin.metrics.persistence.Meta
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MetricsManager_WrappedEventJsonAdapter(moshi: Moshi) : JsonAdapter<MetricsManager.WrappedEvent>() {
    /**
     * selectName returns the position in this list, so 0 selects metadata and 1 selects event.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metadata", "event")
    private val metaAdapter: JsonAdapter<Meta> =
            moshi.adapter<Meta>(Meta::class.java, emptySet(), "meta")
    private val eventAdapter: JsonAdapter<Event> =
            moshi.adapter<Event>(Event::class.java, emptySet(), "event")

    override fun toString(): String =
            buildString(49) {
                append("GeneratedJsonAdapter(").append("MetricsManager.WrappedEvent").append(')')
            }

    override fun fromJson(reader: JsonReader): MetricsManager.WrappedEvent {
        var meta: Meta? = null
        var event: Event? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> meta =
                        metaAdapter.fromJson(reader) ?: throw Util.unexpectedNull("meta", "metadata", reader)
                1 -> event =
                        eventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("event", "event", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key absent from the object fails here, after endObject, while an explicit null fails
        // as soon as it is read.
        return MetricsManager.WrappedEvent(
                meta ?: throw Util.missingProperty("meta", "metadata", reader),
                event ?: throw Util.missingProperty("event", "event", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MetricsManager.WrappedEvent?) {
        // A null value cannot be written; callers that need to write one must wrap this adapter
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metadata")
        metaAdapter.toJson(writer, value.meta)
        writer.name("event")
        eventAdapter.toJson(writer, value.event)
        writer.endObject()
    }
}
