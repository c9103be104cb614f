package com.dradalin.chatsdk.utils.inputmasking

/**
 * Reads a display mask into tokens. In a mask, $n shows what capturing group n of the input
 * regex holds ($0 is the whole input), [ ... ] is an optional part shown only once the first
 * group it shows has a value, \ makes the next character literal, and every other character is
 * shown as it is. For example "($1) $2[-$3]". No mask shows the input as typed.
 */
internal object MaskAnalyzer {

    sealed class Token {
        class Literal(val char: Char) : Token()
        class Slot(val index: Int) : Token()
        class OptionalGroup(val indexToTest: Int, val tokens: List<Token>) : Token()
        class Unknown(val reason: String) : Token()
    }

    fun parse(mask: String?): List<Token> {
        if (mask.isNullOrEmpty()) {
            return listOf(Token.Slot(0))
        }
        val parser = Parser(mask)
        val tokens = parser.parseSequence()
        // A ']' that closes no optional part.
        while (parser.index < mask.length) {
            parser.index++
            tokens += Token.Unknown("unmatched ']'")
            tokens += parser.parseSequence()
        }
        return tokens
    }

    private class Parser(private val mask: String) {
        var index = 0

        /**
         * Reads tokens up to the end of the mask or a ']', which is left for the caller.
         */
        fun parseSequence(): MutableList<Token> {
            val tokens = mutableListOf<Token>()
            while (index < mask.length && mask[index] != ']') {
                val char = mask[index++]
                tokens += when (char) {
                    '\\' -> if (index < mask.length) Token.Literal(mask[index++]) else Token.Literal('\\')
                    '$' -> readSlot()
                    '[' -> readOptionalGroup()
                    else -> Token.Literal(char)
                }
            }
            return tokens
        }

        /**
         * Reads the group number after '$'; a '$' with no number is shown as it is.
         */
        private fun readSlot(): Token {
            val start = index
            while (index < mask.length && mask[index].isDigit()) {
                index++
            }
            val number = mask.substring(start, index).toIntOrNull() ?: return Token.Literal('$')
            return Token.Slot(number)
        }

        private fun readOptionalGroup(): Token {
            val tokens = parseSequence()
            if (index >= mask.length) {
                return Token.Unknown("unterminated optional part")
            }
            index++
            val indexToTest = firstSlotIndex(tokens) ?: return Token.Unknown("optional part shows no group")
            return Token.OptionalGroup(indexToTest, tokens)
        }

        private fun firstSlotIndex(tokens: List<Token>): Int? {
            for (token in tokens) {
                when (token) {
                    is Token.Slot -> return token.index
                    is Token.OptionalGroup -> return token.indexToTest
                    else -> {}
                }
            }
            return null
        }
    }
}
