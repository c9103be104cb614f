/*
 * Gson deserializer that builds a RedactionRuleType by passing the element's integer value to
 * RedactionRuleType.fromValue.
 */
package com.dradalin.chatsdk.lib.deserializer

import com.dradalin.chatsdk.models.RedactionRuleType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

class RedactionRuleTypeDeserializer : JsonDeserializer<RedactionRuleType> {
    /**
     * The typeOfT and context parameters are not used, and asInt throws for elements that hold no
     * number, such as objects or JSON null.
     */
    override fun deserialize(
        json: JsonElement,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): RedactionRuleType =
        RedactionRuleType.fromValue(json.asInt)
}
