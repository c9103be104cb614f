/*
 * Moshi adapter for EventsParams that reads and writes a single "events" array, delegating the
 * element list to the adapter Moshi resolves for List<WrappedEvent>.
 */
package com.dradalin.metrics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class MetricsApi_EventsParamsJsonAdapter(moshi: Moshi) : JsonAdapter<MetricsApi.EventsParams>() {
  private val options: JsonReader.Options = JsonReader.Options.of("events")

  private val listOfWrappedEventAdapter: JsonAdapter<List<MetricsManager.WrappedEvent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      MetricsManager.WrappedEvent::class.java), emptySet(), "events")

  override fun toString(): String = "GeneratedJsonAdapter(" + "MetricsApi.EventsParams" + ")"

  override fun fromJson(reader: JsonReader): MetricsApi.EventsParams {
    var events: List<MetricsManager.WrappedEvent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "events", its index in options, and -1 for any other name.
      when (reader.selectName(options)) {
        // An explicit null is rejected here, and a repeated key keeps the last value.
        0 -> events = listOfWrappedEventAdapter.fromJson(reader) ?: throw Util.unexpectedNull("events", "events", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object with no events key fails here rather than yielding an empty list.
    return MetricsApi.EventsParams(
        events = events ?: throw Util.missingProperty("events", "events", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: MetricsApi.EventsParams?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("events")
    // Serializing each element is left entirely to the list adapter.
    listOfWrappedEventAdapter.toJson(writer, value.events)
    writer.endObject()
  }
}
