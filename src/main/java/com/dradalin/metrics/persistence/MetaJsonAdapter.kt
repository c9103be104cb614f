/*
 * Reads and writes Meta as a JSON object by hand, mapping each snake_case key to its constructor
 * parameter. Reading collects the eight fields into locals and checks that the required ones are
 * present and non-null. It then builds the object through Kotlin's defaults constructor, which is
 * found once by reflection and cached. Writing emits the same eight keys in a fixed order. The
 * database-only id and externalId never appear in JSON and always take their declared defaults
 * when read.
 */
package com.dradalin.metrics.persistence

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MetaJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Meta>() {
    /**
     * The order of keys here fixes the indexes that selectName returns in fromJson, so a key must
     * keep its position unless both places change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("client_id", "client_type",
            "client_version", "client_device", "company_marker", "region_code", "user_agent",
            "user_session_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "clientId")

    /**
     * Used only for user_session_id, the one field that may be JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "userSessionId")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("Meta").append(')') }

    /**
     * Caches the reflective lookup of the defaults constructor; it is volatile so a value set by
     * one thread is seen by others, though concurrent first calls may each do the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Meta>? = null

    override fun fromJson(reader: JsonReader): Meta {
        var clientId: String? = null
        var clientType: String? = null
        var clientVersion: String? = null
        var clientDevice: String? = null
        var companyMarker: String? = null
        var regionCode: String? = null
        var userAgent: String? = null
        var userSessionId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, since each case simply reassigns its
            // local.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws here, while a key that is
                // absent is reported further down as a missing property.
                0 -> clientId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientId",
                        "client_id", reader)

                1 -> clientType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("clientType",
                        "client_type", reader)

                2 -> clientVersion = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("clientVersion", "client_version", reader)

                3 -> clientDevice = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("clientDevice", "client_device", reader)

                4 -> companyMarker = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("companyMarker", "company_marker", reader)

                5 -> regionCode = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("regionCode", "region_code", reader)

                6 -> userAgent = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("userAgent", "user_agent", reader)

                // A null value is accepted, and null also results when the key is absent.
                7 -> userSessionId = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list matches the synthetic constructor for Meta: the ten declared
        // parameters, then an int bit mask of defaulted arguments and the marker type.
        val localConstructor: Constructor<Meta> = constructorRef ?: Meta::class.java.getDeclaredConstructor(String::class.java,
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType,
                String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // A required field that is still null here was never in the JSON, so missingProperty
        // throws. The mask of -1 sets every bit, so id and externalId take their declared
        // defaults, and the 0L and null passed for them are ignored.
        return localConstructor.newInstance(clientId ?: throw Util.missingProperty("clientId",
                "client_id", reader), clientType ?: throw Util.missingProperty("clientType",
                "client_type", reader), clientVersion ?: throw
                Util.missingProperty("clientVersion", "client_version", reader), clientDevice ?: throw
                Util.missingProperty("clientDevice", "client_device", reader), companyMarker ?: throw
                Util.missingProperty("companyMarker", "company_marker", reader), regionCode ?: throw
                Util.missingProperty("regionCode", "region_code", reader), userAgent ?: throw
                Util.missingProperty("userAgent", "user_agent", reader), userSessionId,
                0L,
                null,
                -1,
                null)
    }

    /**
     * userSessionId is written even when null, which gives a JSON null, and id and externalId are
     * never written.
     */
    override fun toJson(writer: JsonWriter, value: Meta?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("client_id")
        stringAdapter.toJson(writer, value.clientId)
        writer.name("client_type")
        stringAdapter.toJson(writer, value.clientType)
        writer.name("client_version")
        stringAdapter.toJson(writer, value.clientVersion)
        writer.name("client_device")
        stringAdapter.toJson(writer, value.clientDevice)
        writer.name("company_marker")
        stringAdapter.toJson(writer, value.companyMarker)
        writer.name("region_code")
        stringAdapter.toJson(writer, value.regionCode)
        writer.name("user_agent")
        stringAdapter.toJson(writer, value.userAgent)
        writer.name("user_session_id")
        nullableStringAdapter.toJson(writer, value.userSessionId)
        writer.endObject()
    }
}
