package com.dradalin.chatsdk.views

import android.text.InputType

/**
 * The string is the serialized form; toString returns it and fromString matches on it.
 */
enum class ASAPPCapitalizeType(private val type: String) {
  NONE("none"),
  SENTENCES("sentences"),
  WORDS("words"),
  ALL_CHARACTERS("allCharacters");

  override fun toString(): String {
    return type
  }

  /**
   * Flag bits to OR onto a text input type. NONE adds no bits.
   */
  val capitalizeType: Int
    get() {
      return when (this) {
        NONE -> 0
        SENTENCES -> InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        WORDS -> InputType.TYPE_TEXT_FLAG_CAP_WORDS
        ALL_CHARACTERS -> InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
      }
    }

  companion object {
    /**
     * Exact, case-sensitive match; null or an unknown value gives null.
     */
    fun fromString(value: String?): ASAPPCapitalizeType? {
      if (value == null) {
        return null
      }
      for (t in values()) {
        if (value == t.toString()) {
          return t
        }
      }
      return null
    }
  }
}
