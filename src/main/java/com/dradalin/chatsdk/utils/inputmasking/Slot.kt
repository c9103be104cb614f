package com.dradalin.chatsdk.utils.inputmasking

/**
 * Takes typed characters one at a time against the tokens of one regex group, greedily: a
 * character goes to the current token while it has room and allows it, otherwise to the next
 * token that does, skipping only tokens already satisfied. value holds every character taken,
 * including those a nested group took. A capturing group nested here is filled through the slot
 * onNeedsSlot gives for its id, so that slot's value is what the group captured; a
 * non-capturing group gets a slot of its own. A repeated group is matched once.
 */
internal class Slot(
    private val tokens: List<RegexToken>,
    private val placeholder: Char,
    private val onNeedsSlot: (Int) -> Slot
) {

    var value = ""
        private set

    /**
     * The token being filled and how many characters it has taken.
     */
    private var position = 0
    private var count = 0

    private val innerSlots = mutableMapOf<Int, Slot>()

    /**
     * True when the characters taken so far make a complete match.
     */
    val isSatisfied: Boolean
        get() = (position until tokens.size).all { isTokenSatisfied(it) }

    /**
     * The characters the next addChar accepts: those of the current token while it has room, and
     * of each following token up to the first one that must still be filled. Null when any
     * character is accepted; empty when the slot takes no more.
     */
    fun getAllowedChars(): Set<Char>? {
        val allowed = mutableSetOf<Char>()
        for (index in position until tokens.size) {
            allowed += allowedCharsOf(index) ?: return null
            if (!isTokenSatisfied(index)) {
                break
            }
        }
        return allowed
    }

    fun addChar(char: Char): Boolean {
        for (index in position until tokens.size) {
            if (canTake(index, char)) {
                take(index, char)
                value += char
                return true
            }
            if (!isTokenSatisfied(index)) {
                return false
            }
        }
        return false
    }

    /**
     * What is still to be typed: the placeholder character for each character a token still
     * needs (up to its maximum, or its minimum when it has none), a regex literal as itself.
     * Optional parts not started yet show nothing.
     */
    fun renderPlaceholder(): String = buildString {
        for (index in position until tokens.size) {
            val token = tokens[index]
            if (token is RegexToken.Group) {
                val slot = slotFor(index)
                if (!(token.isOptional && slot.value.isEmpty())) {
                    append(slot.renderPlaceholder())
                }
                continue
            }
            val taken = repetitions(index)
            if (token.isOptional && taken == 0) {
                continue
            }
            val needed = if (token.isBoundLess) token.meta.minRange else token.meta.maxRange
            val char = if (token is RegexToken.Literal) token.char else placeholder
            repeat(needed - taken) { append(char) }
        }
    }

    private fun repetitions(index: Int) = if (index == position) count else 0

    private fun slotFor(index: Int): Slot {
        val group = tokens[index] as RegexToken.Group
        return if (group.slotId >= 0) {
            onNeedsSlot(group.slotId)
        } else {
            innerSlots.getOrPut(index) { Slot(group.tokens, placeholder, onNeedsSlot) }
        }
    }

    private fun isTokenSatisfied(index: Int): Boolean {
        val token = tokens[index]
        if (token is RegexToken.Group) {
            val slot = slotFor(index)
            return (token.isOptional && slot.value.isEmpty()) || slot.isSatisfied
        }
        return repetitions(index) >= token.meta.minRange
    }

    private fun allowedCharsOf(index: Int): Set<Char>? {
        val token = tokens[index]
        if (token is RegexToken.Group) {
            return slotFor(index).getAllowedChars()
        }
        return if (repetitions(index) < token.meta.maxRange) token.allowedChars else emptySet()
    }

    private fun canTake(index: Int, char: Char): Boolean {
        val allowed = allowedCharsOf(index)
        return allowed == null || char in allowed
    }

    private fun take(index: Int, char: Char) {
        if (index != position) {
            position = index
            count = 0
        }
        val token = tokens[index]
        if (token is RegexToken.Group) {
            slotFor(index).addChar(char)
        } else {
            count++
        }
    }
}
