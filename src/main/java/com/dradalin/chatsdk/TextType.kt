/*
 * Enumerates typography and button text styles, each with a string key and an integer code. Gson
 * maps JSON strings to constants through the SerializedName annotations. The companion lookups
 * find a constant by its code or its key and return null when nothing matches.
 */
package com.dradalin.chatsdk

import com.google.gson.annotations.SerializedName

enum class TextType(private val value: String, private val intValue: Int) {
    // Typography types.
    @SerializedName("header1")
    HEADER1("header1", 0),
    @SerializedName("header2")
    HEADER2("header2", 1),
    @SerializedName("header3")
    HEADER3("header3", 2),
    @SerializedName("subheader")
    SUBHEADER("subheader", 3),
    @SerializedName("body")
    BODY("body", 4),
    @SerializedName("body2")
    BODY2("body2", 5),
    @SerializedName("bodyBold")
    BODY_BOLD("bodyBold", 6),
    @SerializedName("bodyBold2")
    BODY_BOLD2("bodyBold2", 7),
    @SerializedName("detail1")
    DETAIL1("detail1", 8),
    @SerializedName("detail2")
    DETAIL2("detail2", 9),

    // Button types
    @SerializedName("primary_button")
    PRIMARY_BUTTON("primary_button", 11),
    @SerializedName("secondary_button")
    SECONDARY_BUTTON("secondary_button", 12),
    @SerializedName("text_button1")
    TEXT_BUTTON1("text_button1", 13),
    @SerializedName("text_button2")
    TEXT_BUTTON2("text_button2", 14),
    @SerializedName("text_button3")
    TEXT_BUTTON3("text_button3", 15);

    /**
     * Returns the string key, so BODY_BOLD prints as "bodyBold" rather than its constant name.
     */
    override fun toString(): String {
        return value
    }

    companion object {
        /**
         * Scans every constant on each call, so an unused code such as 10 yields null.
         */
        fun findByIntValue(value: Int): TextType? {
            return values().find { textType -> textType.intValue == value }
        }

        fun findByStringValue(stringValue: String?): TextType? {
            // Null or empty input returns null before the scan; any other unknown key also ends in
            // null.
            return if (stringValue.isNullOrEmpty()) {
                null
            } else {
                values().find { textType -> textType.value == stringValue }
            }
        }
    }
}
