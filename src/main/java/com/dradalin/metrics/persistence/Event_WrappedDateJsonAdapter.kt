/*
 * Reads and writes Event.WrappedDate as a one-key JSON object whose value key holds a required
 * string, such as {"value": "..."}; EventJsonAdapter can obtain it through Moshi for its
 * event_date key.
 */
package com.dradalin.metrics.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class Event_WrappedDateJsonAdapter(moshi: Moshi) : JsonAdapter<Event.WrappedDate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "value")

  /**
   * A capacity of 39 is the exact length: 21 for the prefix, 17 for Event.WrappedDate, 1 for the
   * parenthesis.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("Event.WrappedDate").append(')')
  }

  /**
   * Unknown keys are skipped; a null value fails immediately, and a missing value key fails after
   * endObject.
   */
  override fun fromJson(reader: JsonReader): Event.WrappedDate {
    var value_: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> value_ = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("value_", "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Event.WrappedDate(
        value_ ?: throw Util.missingProperty("value_", "value", reader)
    )
  }

  /**
   * Always writes exactly one key, so the output carries what fromJson requires.
   */
  override fun toJson(writer: JsonWriter, value: Event.WrappedDate?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("value")
    stringAdapter.toJson(writer, value.value)
    writer.endObject()
  }
}
