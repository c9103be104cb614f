package com.dradalin.chatsdk.srs

/**
 * A component view that finishes its own look once the factory has applied the style to it.
 */
interface ASAPPStyleInterface {
    fun onViewStyleUpdated()
}
