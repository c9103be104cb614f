/*
 * Pairs a push token with the user identifier it is registered for.
 */
package com.dradalin.chatsdk.repository.device

internal data class NotificationRecipient(
    val deviceToken: String,
    val userId: String
)
