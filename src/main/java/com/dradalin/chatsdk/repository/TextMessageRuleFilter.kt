/*
 * Scrubbing filter: accepts ALL_TEXT rule types and rejects every other type.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.models.RedactionRuleType

internal object TextMessageRuleFilter : (RedactionRuleType) -> Boolean {
    override fun invoke(redactionRuleType: RedactionRuleType) =
        redactionRuleType == RedactionRuleType.ALL_TEXT
}
