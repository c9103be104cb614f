/*
 * Adapter payload update carrying a single enabled flag; as a data class, updates with equal flags
 * are equal.
 */
package com.dradalin.chatsdk.chatmessages

internal data class ToggleButtons(val isEnabled: Boolean) : MessageAdapterItemUpdate()
