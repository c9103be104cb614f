/*
 * Maps text input type names to enum values and each value to Android InputType flags for an edit
 * field. fromString accepts only exact names, and "date" is checked separately by isDate because
 * it has no enum value.
 */
package com.dradalin.chatsdk.views

import android.text.InputType

enum class ASAPPTextInputType(private val type: String) {
  INVALID("invalid"),
  DECIMAL("decimal"),
  EMAIL("email"),
  NUMBER("number"),
  PHONE("phone"),
  TEXT("text"),
  URL("url");

  /**
   * Returns the name string that fromString matches against.
   */
  override fun toString(): String {
    return type
  }

  val inputType: Int
    get() {
      // INVALID falls back to plain text, the same as TEXT.
      return when (this) {
        // Numbers only, decimal
        DECIMAL -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Email address
        EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // Numbers only, no decimal
        NUMBER -> InputType.TYPE_CLASS_NUMBER
        // Phone number, do not limit to digits only
        PHONE -> InputType.TYPE_CLASS_PHONE
        // Web URL
        URL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
        // Plain Text
        TEXT, INVALID -> InputType.TYPE_CLASS_TEXT
      }
    }

  companion object {
    fun fromString(value: String?): ASAPPTextInputType? {
      if (value == null) {
        return null
      }

      // The comparison is case-sensitive, so "Email" returns null.
      for (t in values()) {
        if (value == t.toString()) {
          return t
        }
      }

      return null
    }

    fun isDate(value: String?): Boolean {
      return "date" == value
    }
  }
}
