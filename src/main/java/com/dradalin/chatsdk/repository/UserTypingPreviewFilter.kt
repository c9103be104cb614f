/*
 * Predicate that accepts every redaction rule type except UNKNOWN, usable wherever a
 * rule-type-to-Boolean function is expected.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.models.RedactionRuleType

internal object UserTypingPreviewFilter : (RedactionRuleType) -> Boolean {
    override fun invoke(redactionRuleType: RedactionRuleType): Boolean =
        redactionRuleType != RedactionRuleType.UNKNOWN
}
