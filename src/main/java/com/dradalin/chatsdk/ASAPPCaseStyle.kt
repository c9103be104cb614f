package com.dradalin.chatsdk

/**
 * Letter case a text type applies to its text.
 */
enum class ASAPPCaseStyle {
    ORIGINAL,
    UPPER
}
