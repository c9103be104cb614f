package com.dradalin.chatsdk.state

/**
 * Dispatched when sending a message failed; the input comes back from the last reply.
 */
internal object MessageSendFailed : Action()
