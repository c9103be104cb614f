/*
 * Data class holding only an inline-form flag, which is false by default and compared by value.
 */
package com.dradalin.chatsdk.repository.event

internal data class PerformActionRequiredInputsMissingChatRepositoryEvent(
    val isInsideInlineForm: Boolean = false
) : ChatRepositoryBaseEvent()
