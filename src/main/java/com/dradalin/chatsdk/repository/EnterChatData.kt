/*
 * Mutable holder for optional proactive data and an intent map, both null by default.
 */
package com.dradalin.chatsdk.repository

class EnterChatData(
    var proactiveData: String? = null,
    var asappIntent: Map<String, Any>? = null
)
