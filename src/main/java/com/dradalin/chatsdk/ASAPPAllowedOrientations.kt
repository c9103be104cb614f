package com.dradalin.chatsdk

/**
 * Orientations the SDK screens allow on devices other than phones, which are always portrait.
 */
enum class ASAPPAllowedOrientations {
    PORTRAIT_LOCK,
    ALL
}
