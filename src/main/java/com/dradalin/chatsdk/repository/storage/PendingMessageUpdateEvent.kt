/*
 * PendingMessageStoreEvent subtype that carries a pending message whose state changed.
 */
package com.dradalin.chatsdk.repository.storage

data class PendingMessageUpdateEvent(val pendingMessage: PendingMessage) : PendingMessageStoreEvent()
