package com.dradalin.chatsdk.repository

import com.dradalin.chatsdk.models.RedactionRuleType

internal object AutocompleteKnownRuleFilter : (RedactionRuleType) -> Boolean {
    /**
     * Accepts every redaction rule type except UNKNOWN when scrubbing autocomplete input.
     */
    override fun invoke(redactionRuleType: RedactionRuleType) = redactionRuleType != RedactionRuleType.UNKNOWN
}
