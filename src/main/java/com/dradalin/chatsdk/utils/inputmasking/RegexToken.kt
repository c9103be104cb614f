/*
 * RegexToken models the parsed pieces of a pattern. Each kind reports the set of characters it
 * accepts, where null means any character, along with a mutable Meta repeat range. isOptional and
 * isBoundLess read that range, and a Group takes its accepted characters from its first inner
 * token.
 */
package com.dradalin.chatsdk.utils.inputmasking

internal sealed class RegexToken {

    companion object {
        val ALL_DIGITS = ('0'..'9').toSet()
        /**
         * This set holds the ASCII digits, the ASCII letters and the underscore.
         */
        val ALL_WORD_CHARS = ALL_DIGITS.union('a'..'z').union('A'..'Z').union(setOf('_'))
    }

    abstract val allowedChars: Set<Char>?
    abstract var meta: Meta

    /**
     * A token is optional when it may occur zero times, as with ? or *.
     */
    val isOptional get() = meta.minRange == 0
    val isBoundLess get() = meta.maxRange == Int.MAX_VALUE

    class Literal(
        val char: Char,
        override var meta: Meta = Meta.ONE
    ) : RegexToken() {
        override val allowedChars = setOf(char)
    }

    class Enumeration(
        override val allowedChars: Set<Char>,
        override var meta: Meta = Meta.ONE
    ) : RegexToken()

    class WordCharacter(
        override var meta: Meta = Meta.ONE
    ) : RegexToken() {
        override val allowedChars = ALL_WORD_CHARS
    }

    class AnyCharacter(
        override var meta: Meta = Meta.ONE
    ) : RegexToken() {
        // No restriction set: any character is accepted.
        override val allowedChars: Set<Char>? = null
    }

    class Digit(
        override var meta: Meta = Meta.ONE
    ) : RegexToken() {
        override val allowedChars = ALL_DIGITS
    }

    class Group(
        val tokens: List<RegexToken>,
        var slotId: Int = -1,
        override var meta: Meta = Meta.ONE,
    ) : RegexToken() {
        /**
         * Only the first inner token decides what the group accepts, and an empty token list
         * throws.
         */
        override val allowedChars get() = tokens.first().allowedChars
    }

    class Unknown(
        val reason: String,
        override var meta: Meta = Meta.ONE
    ) : RegexToken() {
        /**
         * An empty set rejects every character, unlike null, which accepts any.
         */
        override val allowedChars = setOf<Char>()
    }
}
