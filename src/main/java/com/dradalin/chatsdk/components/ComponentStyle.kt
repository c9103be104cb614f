/*
 * Reads a component's style JSON into typed values. byCombining merges the class style and the
 * inline style into one JSONObject and then parses each key. ButtonType.fromString and
 * Align.fromString match the string forms without regard to case. A missing or unmatched value
 * becomes null for the enums and 0 for weight, width and height.
 */
package com.dradalin.chatsdk.components

import com.dradalin.chatsdk.TextType
import org.json.JSONObject

/**
 * The style values the component views read themselves (as opposed to the ASAPPSrsStyle items that
 * addStyleToView applies). Sizes are in dp; 0 means not set.
 */
class ComponentStyle private constructor(
    val buttonType: ButtonType?,
    val textType: TextType?,
    val weight: Double,
    val align: Align?,
    val width: Int,
    val height: Int
) {

    enum class ButtonType(private val type: String) {
        PRIMARY("primary"),
        SECONDARY("secondary"),
        TEXT_PRIMARY("textPrimary"),
        TEXT_SECONDARY("textSecondary");

        override fun toString(): String {
            return type
        }

        companion object {
            fun fromString(stringValue: String?): ButtonType? {
                // Compares the input with each constant's string, ignoring case, so "PRIMARY" and
                // "textprimary" both match. Null or unknown input gives null.
                return values().firstOrNull { it.type.equals(stringValue, ignoreCase = true) }
            }
        }
    }

    enum class Align(private val type: String) {
        LEFT("left"),
        CENTER("center"),
        RIGHT("right"),
        FILL("fill");

        override fun toString(): String {
            return type
        }

        companion object {
            fun fromString(stringValue: String?): Align? {
                // Same case-insensitive lookup as ButtonType, so "Fill" gives FILL and anything
                // unmatched gives null.
                return values().firstOrNull { it.type.equals(stringValue, ignoreCase = true) }
            }
        }
    }

    companion object {
        private const val KEY_BUTTON_TYPE = "buttonType"
        private const val KEY_TEXT_TYPE = "textType"
        private const val KEY_WEIGHT = "weight"
        private const val KEY_ALIGN = "align"
        private const val KEY_WIDTH = "width"
        private const val KEY_HEIGHT = "height"

        /**
         * The style of the component's class (classStyles[className]) overlaid with its own inline
         * style: a key set inline wins over the same key of the class.
         */
        fun byCombining(classStyles: JSONObject?, className: String, style: JSONObject): ComponentStyle {
            // Class keys are copied first and inline keys after, so put overwrites them. A class
            // style {"align":"left","weight":1} with inline {"align":"right"} yields align right
            // and weight 1.
            val combined = JSONObject()
            classStyles?.optJSONObject(className)?.let { classStyle ->
                classStyle.keys().forEach { key -> combined.put(key, classStyle.get(key)) }
            }
            style.keys().forEach { key -> combined.put(key, style.get(key)) }

            // optInt also converts a numeric string, so "width":"48" reads as 48.
            return ComponentStyle(
                ButtonType.fromString(combined.optString(KEY_BUTTON_TYPE)),
                TextType.findByStringValue(combined.optString(KEY_TEXT_TYPE)),
                combined.optDouble(KEY_WEIGHT, 0.0),
                Align.fromString(combined.optString(KEY_ALIGN)),
                combined.optInt(KEY_WIDTH),
                combined.optInt(KEY_HEIGHT)
            )
        }
    }
}
