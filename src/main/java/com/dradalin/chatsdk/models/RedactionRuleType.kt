/*
 * Numeric codes for redaction rule kinds, with a fallback.
 */
package com.dradalin.chatsdk.models

enum class RedactionRuleType(val value: Int) {
    UNKNOWN(-1),
    ALL_TEXT(2),
    PREVIEW_AUTOCOMPLETE_ONLY(3);

    companion object {
        /**
         * Any code that is not listed, such as 0 or 1, maps to UNKNOWN instead of throwing.
         */
        fun fromValue(value: Int): RedactionRuleType {
            return values().find { it.value == value } ?: UNKNOWN
        }
    }
}
