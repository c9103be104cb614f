package com.dradalin.chatsdk.views

/**
 * Told when an action was refused because a required input is still empty.
 */
internal interface MissingInputListener {
    fun reactToMissingInput()
}
