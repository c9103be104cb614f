package com.dradalin.chatsdk.lib.deserializer

import com.dradalin.chatsdk.models.RedactionRuleType
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

/**
 * Writes the type as its integer code, the form RedactionRuleTypeDeserializer reads back.
 */
class RedactionRuleTypeSerializer : JsonSerializer<RedactionRuleType> {
    override fun serialize(
        src: RedactionRuleType,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement =
        JsonPrimitive(src.value)
}
