package com.dradalin.chatsdk.utils.inputmasking

/**
 * Reads the regular expression that tells which input a field allows into tokens, for the
 * subset of the syntax an input mask needs: literals, escapes (\d, \w, \s, \t, \n, \uXXXX), '.',
 * character classes with ranges, capturing, named and non-capturing groups, and the quantifiers
 * ?, *, +, {n}, {n,} and {n,m}. Anchors, word boundaries and lookarounds are zero-width and are
 * skipped. What cannot be expressed as a set of allowed characters (alternation, negated classes)
 * becomes an Unknown token, which allows nothing.
 */
internal object RegexAnalyzer {

    private val WHITESPACE = setOf(' ', '\t', '\n', '\r', '\u000B', '\u000C')

    /**
     * Returns the groups by slot id: index 0 holds the whole pattern, index n the n-th capturing
     * group, numbered by its opening parenthesis as in regular expressions.
     */
    fun parse(pattern: String): List<RegexToken.Group> {
        val parser = Parser(pattern)
        val main = RegexToken.Group(parser.parseAll(), slotId = 0)
        return listOf(main) + parser.capturingGroups.sortedBy { it.slotId }
    }

    private class Parser(private val pattern: String) {
        private var index = 0
        private var nextSlotId = 1
        val capturingGroups = mutableListOf<RegexToken.Group>()

        fun parseAll(): List<RegexToken> {
            val tokens = parseSequence()
            // A ')' that closes no group.
            while (index < pattern.length) {
                index++
                tokens += RegexToken.Unknown("unmatched ')'")
                tokens += parseSequence()
            }
            return tokens
        }

        /**
         * Reads tokens up to the end of the pattern or a ')', which is left for the caller.
         */
        private fun parseSequence(): MutableList<RegexToken> {
            val tokens = mutableListOf<RegexToken>()
            while (index < pattern.length && pattern[index] != ')') {
                when (pattern[index]) {
                    '?' -> applyQuantifier(tokens, Meta.QUESTION, 1)
                    '*' -> applyQuantifier(tokens, Meta.STAR, 1)
                    '+' -> applyQuantifier(tokens, Meta.PLUS, 1)
                    '{' -> {
                        val quantifier = readBraceQuantifier()
                        if (quantifier != null) {
                            applyQuantifier(tokens, quantifier.first, quantifier.second)
                        } else {
                            index++
                            tokens += RegexToken.Literal('{')
                        }
                    }
                    else -> readAtom()?.let { tokens += it }
                }
            }
            return tokens
        }

        private fun applyQuantifier(tokens: MutableList<RegexToken>, meta: Meta, length: Int) {
            index += length
            val last = tokens.lastOrNull()
            if (last == null) {
                tokens += RegexToken.Unknown("nothing to repeat")
            } else {
                last.meta = meta
            }
            // A lazy or possessive marker changes how a regex matches, not what it allows.
            if (index < pattern.length && (pattern[index] == '?' || pattern[index] == '+')) {
                index++
            }
        }

        /**
         * Reads {n}, {n,} or {n,m} at the index: the bounds and the length read, or null when the
         * brace starts no quantifier (then it is a literal).
         */
        private fun readBraceQuantifier(): Pair<Meta, Int>? {
            val match = BRACE_QUANTIFIER.find(pattern.substring(index)) ?: return null
            val min = match.groupValues[1].toIntOrNull() ?: return null
            val max = when {
                match.groupValues[2].isEmpty() -> min
                match.groupValues[3].isEmpty() -> Int.MAX_VALUE
                else -> match.groupValues[3].toIntOrNull() ?: return null
            }
            if (max < min) return null
            return Pair(Meta(min, max), match.value.length)
        }

        /**
         * Reads one token at the index; null for a zero-width part.
         */
        private fun readAtom(): RegexToken? {
            val char = pattern[index++]
            return when (char) {
                '^', '$' -> null
                '.' -> RegexToken.AnyCharacter()
                '[' -> readClass()
                '(' -> readGroup()
                '\\' -> readEscape()
                '|' -> RegexToken.Unknown("alternation is not supported")
                else -> RegexToken.Literal(char)
            }
        }

        private fun readEscape(): RegexToken? {
            if (index >= pattern.length) {
                return RegexToken.Literal('\\')
            }
            val char = pattern[index++]
            return when (char) {
                'd' -> RegexToken.Digit()
                'w' -> RegexToken.WordCharacter()
                's' -> RegexToken.Enumeration(WHITESPACE)
                'D', 'W', 'S' -> RegexToken.Unknown("negated class \\$char")
                'b', 'B', 'A', 'z', 'Z', 'G' -> null
                else -> RegexToken.Literal(escapedChar(char))
            }
        }

        /**
         * The character an escape such as \t or \u0041 stands for; other escaped characters stand
         * for themselves.
         */
        private fun escapedChar(char: Char): Char =
            when (char) {
                't' -> '\t'
                'n' -> '\n'
                'r' -> '\r'
                'f' -> '\u000C'
                'u' -> {
                    val hex = pattern.substring(index, minOf(index + 4, pattern.length))
                    val code = if (hex.length == 4) hex.toIntOrNull(16) else null
                    if (code != null) {
                        index += 4
                        code.toChar()
                    } else {
                        'u'
                    }
                }
                else -> char
            }

        /**
         * Reads a class after its '['. A ']' right after the opening is a member.
         */
        private fun readClass(): RegexToken {
            val allowed = mutableSetOf<Char>()
            var isNegated = false
            if (index < pattern.length && pattern[index] == '^') {
                isNegated = true
                index++
            }
            var isFirst = true
            while (index < pattern.length) {
                val char = pattern[index]
                if (char == ']' && !isFirst) {
                    index++
                    return if (isNegated) {
                        RegexToken.Unknown("negated class")
                    } else {
                        RegexToken.Enumeration(allowed)
                    }
                }
                isFirst = false
                val low = readClassMember(allowed) ?: continue
                // A '-' between two members makes a range; before ']' it is a member itself.
                if (index + 1 < pattern.length && pattern[index] == '-' && pattern[index + 1] != ']') {
                    index++
                    val high = readClassMember(allowed)
                    if (high == null) {
                        allowed += low
                        allowed += '-'
                    } else if (low <= high) {
                        allowed += low..high
                    } else {
                        return RegexToken.Unknown("range out of order: $low-$high")
                    }
                } else {
                    allowed += low
                }
            }
            return RegexToken.Unknown("unterminated class")
        }

        /**
         * Reads one class member: its character, or null after adding a class escape (\d, \w,
         * \s) to allowed. A negated class escape marks the class as unknown.
         */
        private fun readClassMember(allowed: MutableSet<Char>): Char? {
            val char = pattern[index++]
            if (char != '\\' || index >= pattern.length) {
                return char
            }
            val escaped = pattern[index++]
            when (escaped) {
                'd' -> allowed += RegexToken.ALL_DIGITS
                'w' -> allowed += RegexToken.ALL_WORD_CHARS
                's' -> allowed += WHITESPACE
                'D', 'W', 'S' -> {
                    // Nothing can be allowed for sure: the class allows nothing.
                    allowed.clear()
                    skipToClassEnd()
                }
                else -> return escapedChar(escaped)
            }
            return null
        }

        private fun skipToClassEnd() {
            while (index < pattern.length && pattern[index] != ']') {
                index++
            }
        }

        /**
         * Reads a group after its '('. A group left open at the end of the pattern closes there.
         */
        private fun readGroup(): RegexToken? {
            var isCapturing = true
            var isZeroWidth = false
            when {
                pattern.startsWith("?:", index) -> {
                    index += 2
                    isCapturing = false
                }
                pattern.startsWith("?<", index) && !pattern.startsWith("?<=", index) &&
                    !pattern.startsWith("?<!", index) -> skipGroupName(2)
                pattern.startsWith("?P<", index) -> skipGroupName(3)
                pattern.startsWith("?", index) -> {
                    // Lookarounds and inline flags.
                    index++
                    isCapturing = false
                    isZeroWidth = true
                }
            }
            val slotId = if (isCapturing) nextSlotId++ else -1
            val tokens = parseSequence()
            if (index < pattern.length) {
                index++
            }
            val group = RegexToken.Group(tokens, slotId)
            if (isCapturing) {
                capturingGroups += group
            }
            return if (isZeroWidth) null else group
        }

        private fun skipGroupName(prefixLength: Int) {
            val end = pattern.indexOf('>', index + prefixLength)
            index = if (end < 0) pattern.length else end + 1
        }
    }

    private val BRACE_QUANTIFIER = Regex("""^\{(\d+)(,(\d*))?}""")
}
