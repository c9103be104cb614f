/*
 * Emitted when fetching the current messages fails; it carries no data.
 */
package com.dradalin.chatsdk.repository.event

internal object CurrentMessagesFetchFailedEvent : ChatRepositoryBaseEvent()
