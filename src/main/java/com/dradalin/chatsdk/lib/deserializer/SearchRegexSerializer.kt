/*
 * Gson serializer for SearchRegex that picks the concrete class at runtime and converts it to a
 * JSON tree with ASAPP.GSON, matching the deserializer's two known types.
 */
package com.dradalin.chatsdk.lib.deserializer

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.models.RecursiveSearchRegex
import com.dradalin.chatsdk.models.SearchRegex
import com.dradalin.chatsdk.models.SingleSearchRegex
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

class SearchRegexSerializer : JsonSerializer<SearchRegex> {
    /**
     * A null source and any other SearchRegex subtype are both written as JSON null.
     */
    override fun serialize(
        src: SearchRegex?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement = when (src) {
        is SingleSearchRegex -> ASAPP.GSON.toJsonTree(src)
        is RecursiveSearchRegex -> ASAPP.GSON.toJsonTree(src)
        else -> JsonNull.INSTANCE
    }
}
