package com.dradalin.chatsdk.service

import com.dradalin.chatsdk.models.RecursiveSearchRegex
import com.dradalin.chatsdk.models.RedactionRule
import com.dradalin.chatsdk.models.RedactionRuleType
import com.dradalin.chatsdk.models.SearchRegex
import com.dradalin.chatsdk.models.SingleSearchRegex
import com.dradalin.chatsdk.repository.settings.SettingsManager

import io.reactivex.Scheduler
import io.reactivex.Single

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

/**
 * Redacts text before it leaves the device, with the redaction rules of the current SDK settings.
 */
@Singleton
internal class ScrubbingService @Inject constructor(
    @Named("computation") private val scheduler: Scheduler,
    private val settingsManager: SettingsManager
) {

    /**
     * Applies, in order, each rule whose type the filter accepts: the rule's search picks the
     * parts of the text to redact and its replacements rewrite each part. For example a search
     * "\d{4}-\d{4}" with the replacement ("\d", "X") turns "card 1234-5678" into "card XXXX-XXXX".
     * The rules are read when the Single runs, on the computation scheduler.
     */
    fun scrubString(text: String, filter: (RedactionRuleType) -> Boolean): Single<String> =
        Single.fromCallable {
            settingsManager.sdkSettings.redactionRules
                .filter { rule -> rule.type?.let(filter) == true }
                .fold(text) { scrubbed, rule -> applyRule(scrubbed, rule) }
        }.subscribeOn(scheduler)

    private fun applyRule(text: String, rule: RedactionRule): String {
        val search = rule.search ?: return text
        val replacements = rule.replacements.orEmpty()
        val result = StringBuilder(text)
        // Parts are rewritten from the last to the first, so the offsets of earlier parts stay
        // valid.
        findRanges(search, text, text.indices)
            .sortedByDescending { it.first }
            .forEach { range ->
                val redacted = replacements.fold(text.substring(range)) { part, replacement ->
                    replacement.search?.let { Regex(it).replace(part, replacement.replace.orEmpty()) } ?: part
                }
                result.replace(range.first, range.last + 1, redacted)
            }
        return result.toString()
    }

    /**
     * A single search gives the non-empty matches of its pattern inside range. A recursive search
     * narrows down: each nested search looks only inside the parts the previous one found.
     */
    private fun findRanges(search: SearchRegex, text: String, range: IntRange): List<IntRange> =
        when (search) {
            is SingleSearchRegex -> search.value?.let { pattern ->
                Regex(pattern).findAll(text.substring(range))
                    .filter { !it.range.isEmpty() }
                    .map { (range.first + it.range.first)..(range.first + it.range.last) }
                    .toList()
            }.orEmpty()
            is RecursiveSearchRegex -> search.value.fold(listOf(range)) { ranges, nested ->
                ranges.flatMap { findRanges(nested, text, it) }
            }
            else -> emptyList()
        }
}
