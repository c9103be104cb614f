/*
 * Converts MetricsSettings to and from a JSON object with snake_case keys. fromJson matches each
 * key against the options table, reads its value into a nullable local, skips unknown keys, and
 * builds the settings only after the object ends. Four keys are required. minimum_priority is
 * optional and may be null. toJson writes all five keys in a fixed order, using the same per-type
 * adapters that reading uses.
 */
package com.dradalin.metrics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MetricsSettingsJsonAdapter(moshi: Moshi) : JsonAdapter<MetricsSettings>() {
    /**
     * selectName returns a key's index in this list, so the branch numbers in fromJson depend on
     * this order; for example, "persisted_events" must stay at index 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "batch_size", "min_batch_period_seconds", "max_batch_period_seconds",
        "persisted_events", "minimum_priority"
    )
    /**
     * Shared by batch_size and persisted_events, for both reading and writing.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "batchSize")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "minBatchPeriodInSeconds")
    /**
     * Uses the boxed Integer type so minimum_priority can hold a JSON null; its result is stored
     * without a null check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "_minPriority")
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MetricsSettings").append(')')
    }

    /**
     * Each local stays null until its key is read, so a key that never appears can be told apart
     * from one that was seen.
     */
    override fun fromJson(reader: JsonReader): MetricsSettings {
        var batchSize: Int? = null
        var minBatchPeriodInSeconds: Long? = null
        var maxBatchPeriodInSeconds: Long? = null
        var maxPersistedEvents: Int? = null
        var minPriority: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A result of -1 means the key is not in options; every other index maps to exactly
            // one field.
            when (reader.selectName(this.options)) {
                0 -> batchSize = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "batchSize",
                    "batch_size", reader
                )
                1 -> minBatchPeriodInSeconds = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("minBatchPeriodInSeconds",
                        "min_batch_period_seconds", reader)
                2 -> maxBatchPeriodInSeconds = this.longAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxBatchPeriodInSeconds",
                        "max_batch_period_seconds", reader)
                3 -> maxPersistedEvents = this.intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("maxPersistedEvents", "persisted_events", reader)
                // Both an explicit null and an absent key leave minPriority null, and neither
                // raises an error.
                4 -> minPriority = this.nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Skipping both the name and the value keeps the reader positioned on the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are checked left to right, so {"batch_size":10} fails with missingProperty for
        // min_batch_period_seconds, the first required key absent in that order.
        return MetricsSettings(batchSize ?: throw Util.missingProperty("batchSize", "batch_size",
            reader), minBatchPeriodInSeconds ?: throw Util.missingProperty(
            "minBatchPeriodInSeconds", "min_batch_period_seconds", reader),
            maxBatchPeriodInSeconds ?: throw Util.missingProperty("maxBatchPeriodInSeconds",
                "max_batch_period_seconds", reader), maxPersistedEvents ?: throw
            Util.missingProperty("maxPersistedEvents", "persisted_events", reader),
            minPriority)
    }

    override fun toJson(writer: JsonWriter, value: MetricsSettings?) {
        // Null values are rejected here, so callers that need to write null must wrap the adapter.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("batch_size")
        this.intAdapter.toJson(writer, value.batchSize)
        writer.name("min_batch_period_seconds")
        this.longAdapter.toJson(writer, value.minBatchPeriodInSeconds)
        writer.name("max_batch_period_seconds")
        this.longAdapter.toJson(writer, value.maxBatchPeriodInSeconds)
        writer.name("persisted_events")
        this.intAdapter.toJson(writer, value.maxPersistedEvents)
        writer.name("minimum_priority")
        // Reads _minPriority directly, so a null setting reaches the writer as null.
        this.nullableIntAdapter.toJson(writer, value._minPriority)
        writer.endObject()
    }
}
