/*
 * Describes a metric event that Moshi reads and writes as JSON under snake_case keys, with
 * converters that flatten its date and tag map into single strings and turn them back. Events are
 * built through create, which sets the content metadata from whether attributes is empty and
 * formats the date with one shared formatter. EventDao adds listing, counting and removal to the
 * insert inherited from BaseDao.
 */
package com.dradalin.metrics.persistence

import com.dradalin.metrics.MetricsManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Single
import java.text.SimpleDateFormat
import java.util.Date

@JsonClass(generateAdapter = true)
data class Event(
    @Json(name = "content_type") val contentType: String?,
    @Json(name = "content_transfer_encoding") val contentTransferEncoding: String?,
    @Json(name = "content_version") val contentVersion: String?,
    @Json(name = "data") val attributes: String,
    @Json(name = "external_id") val externalId: String,
    @Json(name = "event_type") val eventType: String,
    @Json(name = "event_date") val wrappedDate: WrappedDate,
    @Json(name = "tags") val tags: Map<String, String>,
    @Json(name = "value") val value: Float,
    @Json(name = "value_type") val valueTypeId: Int,
    @Json(name = "value_units") val valueUnitId: Int,
    @Transient var id: Long = 0
) {
    @JsonClass(generateAdapter = true)
    data class WrappedDate(
        @Json(name = "value") val value: String
    ) {
        /**
         * Maps a WrappedDate to its raw string and back, and JvmStatic exposes both as static
         * methods to Java callers.
         */
        object WrappedDateConverter {
            @JvmStatic
            fun convertToDatabaseValue(wrappedDate: WrappedDate) = wrappedDate.value

            @JvmStatic
            fun convertToEntityProperty(string: String) = WrappedDate(string)
        }
    }

    // Stores tags as "key##value" pairs joined by "|||".
    object EventsConverter {

        private const val KEY_VALUE_SEPARATOR = "##"
        private const val PROPERTY_SEPARATOR = "|||"

        @JvmStatic
        fun convertToDatabaseValue(extras: Map<String, String>): String {
            // Each key is paired with its looked-up value, so mapOf("a" to "1", "b" to "2")
            // becomes "a##1|||b##2", and an empty map yields an empty string.
            return extras.keys.joinToString(PROPERTY_SEPARATOR) { "$it$KEY_VALUE_SEPARATOR${extras[it]}" }
        }

        @JvmStatic
        fun convertToEntityProperty(string: String): Map<String, String> {
            // Blank input, as written for an empty map, gives an empty map; otherwise the pieces
            // split on "##" into key and value, so "a##1|||b##2" gives a to 1 and b to 2.
            return if (string.isBlank()) emptyMap() else {
                string
                    .split(PROPERTY_SEPARATOR)
                    .associate { it.split(KEY_VALUE_SEPARATOR).run { this[0] to this[1] } }
            }
        }
    }

    interface EventDao : BaseDao<Event> {
        fun all(): Single<List<Event>>

        fun count(): Single<Int>

        fun removeFirst(n: Long)
    }

    companion object {

        /**
         * The pattern has second precision and a numeric zone offset such as +0200, and it uses
         * the default locale and time zone.
         */
        private val dateFormatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
        fun create(
            attributes: String,
            externalId: String,
            eventType: String,
            date: Date,
            tags: Map<String, String>,
            value: Float,
            valueType: MetricsManager.ValueType,
            valueUnit: MetricsManager.ValueUnit
        ): Event {

            // Empty attributes means there is no content to describe, so all three content fields
            // stay null; any other text is labelled as JSON.
            val (contentType, contentTransferEncoding, contentVersion) = when (attributes.isEmpty()) {
                true -> Triple(null, null, null)
                else -> Triple("application/json", "text/plain", "1")
            }

            return Event(
                contentType = contentType,
                contentTransferEncoding = contentTransferEncoding,
                contentVersion = contentVersion,
                attributes = attributes,
                externalId = externalId,
                eventType = eventType,
                wrappedDate = createEventDate(date),
                tags = tags,
                value = value,
                valueTypeId = valueType.id,
                valueUnitId = valueUnit.id
            )
        }

        private fun createEventDate(
            date: Date
        ): WrappedDate = WrappedDate(
            // The formatter is shared between threads, so it is used under its own lock.
            synchronized(dateFormatter) { dateFormatter.format(date) }
        )
    }
}
