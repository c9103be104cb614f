/*
 * Emitted when fetching older messages fails; a single object with no fields.
 */
package com.dradalin.chatsdk.repository.event

internal object OlderMessagesFetchFailedEvent : ChatRepositoryBaseEvent()
