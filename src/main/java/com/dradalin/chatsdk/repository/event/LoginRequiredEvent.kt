/*
 * Payload-free singleton event whose one instance is shared by every sender.
 */
package com.dradalin.chatsdk.repository.event

internal object LoginRequiredEvent : ChatRepositoryBaseEvent()
