package com.dradalin.chatsdk.state

/**
 * Dispatched after the input has waited in Inset; outside live chat it adds the new-question
 * option.
 */
internal object DidWaitInInsetState : Action()
