/*
 * Payload-free singleton event, so every use shares the same instance.
 */
package com.dradalin.chatsdk.repository.event

internal object AuthTokenExpiredErrorEvent : ChatRepositoryBaseEvent()
