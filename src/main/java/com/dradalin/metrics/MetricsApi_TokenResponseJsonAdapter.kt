/*
 * Converts the token endpoint's JSON to and from MetricsApi.TokenResponse with Moshi, reading only
 * the "access_token" string and skipping every other key. A missing key or a JSON null for it
 * makes fromJson throw, so a TokenResponse read here carries a non-null token, and toJson refuses
 * a null response.
 */
package com.dradalin.metrics

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class MetricsApi_TokenResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MetricsApi.TokenResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("access_token")
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter<String>(String::class.java, emptySet(), "token")

    override fun toString(): String =
            buildString(46) {
                append("GeneratedJsonAdapter(").append("MetricsApi.TokenResponse").append(')')
            }

    override fun fromJson(reader: JsonReader): MetricsApi.TokenResponse {
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token =
                        stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("token", "access_token", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching the end of the object without having seen "access_token" throws rather than
        // returning a response with no token.
        return MetricsApi.TokenResponse(
                token ?: throw Util.missingProperty("token", "access_token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: MetricsApi.TokenResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.token)
        writer.endObject()
    }
}
