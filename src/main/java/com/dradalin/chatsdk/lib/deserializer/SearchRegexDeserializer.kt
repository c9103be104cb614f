/*
 * Gson deserializer for SearchRegex that reads the object's "Type" field and decodes the whole
 * element again with ASAPP.GSON as the matching concrete class.
 */
package com.dradalin.chatsdk.lib.deserializer

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.models.RecursiveSearchRegex
import com.dradalin.chatsdk.models.SearchRegex
import com.dradalin.chatsdk.models.SingleSearchRegex
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject

import java.lang.reflect.Type

class SearchRegexDeserializer : JsonDeserializer<SearchRegex> {
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SearchRegex? {

        // asJsonObject throws if the input is not a JSON object, for example an array.
        val jsonObject: JsonObject = json.asJsonObject

        // The type stays null when the key is missing or holds an object, an array or JSON null,
        // so those inputs return null.
        val type: String? = if (jsonObject.has("Type")) {
            val elem: JsonElement? = jsonObject.get("Type")
            if (elem?.isJsonPrimitive == true) elem.asString else null
        } else {
            null
        }

        // Matching is exact and case-sensitive, so any other value yields null.
        return when (type) {
            "regex" -> ASAPP.GSON.fromJson(json, SingleSearchRegex::class.java)
            "recursive" -> ASAPP.GSON.fromJson(json, RecursiveSearchRegex::class.java)
            else -> null
        }
    }
}
