package com.dradalin.chatsdk.repository.storage

/**
 * Events PendingMessagesStore emits about its pending messages.
 */
sealed class PendingMessageStoreEvent
