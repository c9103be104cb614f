/*
 * Converts Event objects to and from JSON objects with Moshi, mapping snake_case keys such as
 * data, event_date and value_units onto Event's properties. Sub-adapters for strings, the nested
 * date, the tag map and primitive numbers are fetched from the Moshi instance once, at
 * construction. fromJson collects each key into a nullable local, then builds the Event through a
 * constructor found by reflection and cached after first use. toJson writes the same eleven keys
 * in a fixed order.
 */
package com.dradalin.metrics.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EventJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Event>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the numbered
   * branches in fromJson; inserting or reordering a key silently shifts every branch after it.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("content_type",
      "content_transfer_encoding", "content_version", "data", "external_id", "event_type",
      "event_date", "tags", "value", "value_type", "value_units")

  /**
   * Used only for the three content_* keys, which are the only properties allowed to stay null
   * after parsing.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentType")

  /**
   * A JSON null read through this non-null adapter yields null, which fromJson turns into an
   * unexpectedNull error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "attributes")

  private val wrappedDateAdapter: JsonAdapter<Event.WrappedDate> =
      moshi.adapter(Event.WrappedDate::class.java, emptySet(), "wrappedDate")

  private val mapOfStringStringAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "tags")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "value")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "valueTypeId")

  /**
   * Volatile so another thread sees a published constructor; if two threads race, both look it up
   * and either result is usable.
   */
  @Volatile
  private var constructorRef: Constructor<Event>? = null

  /**
   * A capacity of 27 fits the result exactly: 21 characters for the prefix and parenthesis, 5 for
   * Event, 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Event").append(')')
  }

  /**
   * Locals left null mean the key never appeared. A key present with a JSON null fails at once for
   * required fields, while an absent required key fails only after the whole object has been read.
   */
  override fun fromJson(reader: JsonReader): Event {
    var contentType: String? = null
    var contentTransferEncoding: String? = null
    var contentVersion: String? = null
    var attributes: String? = null
    var externalId: String? = null
    var eventType: String? = null
    var wrappedDate: Event.WrappedDate? = null
    var tags: Map<String, String>? = null
    var value: Float? = null
    var valueTypeId: Int? = null
    var valueUnitId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> contentType = nullableStringAdapter.fromJson(reader)
        1 -> contentTransferEncoding = nullableStringAdapter.fromJson(reader)
        2 -> contentVersion = nullableStringAdapter.fromJson(reader)
        3 -> attributes = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("attributes", "data", reader)
        4 -> externalId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("externalId", "external_id", reader)
        5 -> eventType = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("eventType", "event_type", reader)
        6 -> wrappedDate = wrappedDateAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("wrappedDate", "event_date", reader)
        7 -> tags = mapOfStringStringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("tags", "tags", reader)
        8 -> value = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("value_", "value", reader)
        9 -> valueTypeId = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("valueTypeId", "value_type", reader)
        10 -> valueUnitId = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("valueUnitId", "value_units", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter type list must match Event's declared constructor exactly, or
    // getDeclaredConstructor throws NoSuchMethodException; the lookup runs only until the first
    // success is cached.
    val localConstructor: Constructor<Event> = this.constructorRef ?:
        Event::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        Event.WrappedDate::class.java, Map::class.java, Float::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // Required values are checked in argument order, so when several are missing the error names
    // the first, giving both the property and its JSON key.
    return localConstructor.newInstance(
        contentType,
        contentTransferEncoding,
        contentVersion,
        attributes ?: throw Util.missingProperty("attributes", "data", reader),
        externalId ?: throw Util.missingProperty("externalId", "external_id", reader),
        eventType ?: throw Util.missingProperty("eventType", "event_type", reader),
        wrappedDate ?: throw Util.missingProperty("wrappedDate", "event_date", reader),
        tags ?: throw Util.missingProperty("tags", "tags", reader),
        value ?: throw Util.missingProperty("value_", "value", reader),
        valueTypeId ?: throw Util.missingProperty("valueTypeId", "value_type", reader),
        valueUnitId ?: throw Util.missingProperty("valueUnitId", "value_units", reader),
        0L,
        -1,
        null
    )
  }

  /**
   * Writes every property even when null, so output read back through fromJson supplies all eleven
   * keys.
   */
  override fun toJson(writer: JsonWriter, value: Event?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("content_type")
    nullableStringAdapter.toJson(writer, value.contentType)
    writer.name("content_transfer_encoding")
    nullableStringAdapter.toJson(writer, value.contentTransferEncoding)
    writer.name("content_version")
    nullableStringAdapter.toJson(writer, value.contentVersion)
    writer.name("data")
    stringAdapter.toJson(writer, value.attributes)
    writer.name("external_id")
    stringAdapter.toJson(writer, value.externalId)
    writer.name("event_type")
    stringAdapter.toJson(writer, value.eventType)
    writer.name("event_date")
    wrappedDateAdapter.toJson(writer, value.wrappedDate)
    writer.name("tags")
    mapOfStringStringAdapter.toJson(writer, value.tags)
    writer.name("value")
    floatAdapter.toJson(writer, value.value)
    writer.name("value_type")
    intAdapter.toJson(writer, value.valueTypeId)
    writer.name("value_units")
    intAdapter.toJson(writer, value.valueUnitId)
    writer.endObject()
  }
}
