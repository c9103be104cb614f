/*
 * Holds an outgoing message's text, its UI id and a mutable status that starts as PENDING; status
 * is part of equals and hashCode.
 */
package com.dradalin.chatsdk.repository.storage

data class PendingMessage(
    val text: String,
    val uiMessageId: String,
    var status: Status = Status.PENDING
) {
    companion object {
        const val PENDING_MESSAGE_ID = -41210
    }

    enum class Status {
        PENDING,
        BLINKY,
        FAILED
    }
}
