/*
 * Scrubbing predicate that passes only the ALL_TEXT redaction rule type.
 */
package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.models.RedactionRuleType

internal object SrsTextRuleFilter : (RedactionRuleType) -> Boolean {
    override fun invoke(redactionRuleType: RedactionRuleType) =
        redactionRuleType == RedactionRuleType.ALL_TEXT
}
