/*
 * Masker checks each typed character against an allowed pattern and keeps the raw typed text in
 * trueValue. On every change it rebuilds all slots from scratch and replays that text into slot 0.
 * It then walks the display-mask tokens from left to right. Literals and slot values go into
 * maskedValue up to the first slot that renders a non-empty placeholder, and from there on all
 * output goes into placeholder. After each rebuild allowedChars holds whatever slot 0 reports,
 * which is what canAddChar checks.
 */
package com.dradalin.chatsdk.utils.inputmasking

internal class Masker(
    allowsInput: String,
    displayMask: String?,
    placeholders: List<Char>?,
) {

    private val regexGroups = RegexAnalyzer.parse(allowsInput)
    private val maskTokens = MaskAnalyzer.parse(displayMask)
    /**
     * With no list given, every slot uses '_' as its placeholder character.
     */
    private val placeholders = placeholders ?: listOf('_')

    var maskedValue = ""; private set
    /**
     * A null value means there is no restriction, so canAddChar accepts any character.
     */
    var allowedChars: Set<Char>? = setOf<Char>(); private set
    var placeholder = ""; private set

    private var mapSlotIdToSlot: Map<Int, Slot> = mapOf()
    var trueValue = ""; private set
    /**
     * This flag is shared across the recursive mask walk and flips from true to false at most once
     * per update.
     */
    private var isAppendingToMask = false

    init {
        update()
        isAppendingToMask = true
    }

    fun canAddChar(char: Char) = allowedChars?.contains(char) ?: true

    fun addChar(char: Char): Boolean {

        // A rejected character leaves trueValue and all outputs unchanged.
        if (!canAddChar(char)) {
            return false
        }

        trueValue += char

        // Each added character rebuilds everything and replays the whole value, so the work grows
        // with the text length.
        update()

        return true
    }

    fun deleteChar() {
        val lastIndex = trueValue.length - 1

        if (lastIndex >= 0) {
            // The exclusive range drops only the last character, and an empty value is left alone.
            trueValue = trueValue.substring(0..<lastIndex)
            update()
        }
    }

    val isSatisfied: Boolean get() {
        // This throws if the pattern produced no groups.
        val mainSlot = mapSlotIdToSlot[0] ?: error("There should be a slot-0")
        return mainSlot.isSatisfied
    }

    private fun update() {

        val mainSlot = setSlots()

        allowedChars = mainSlot.getAllowedChars()
        maskedValue = ""
        placeholder = ""
        isAppendingToMask = true

        // Token order matters here because the flag set by earlier tokens decides where later text
        // goes.
        for (maskToken in maskTokens) {
            updateMaskedValueAndPlaceHolder(maskToken)
        }
    }

    private fun updateMaskedValueAndPlaceHolder(maskToken: MaskAnalyzer.Token) {
        when(maskToken) {
            is MaskAnalyzer.Token.Literal -> {

                val literalText = maskToken.char.toString()

                // A literal that comes after the first unfilled slot is shown only in placeholder,
                // never in maskedValue.
                if (isAppendingToMask) {
                    maskedValue += literalText
                } else {
                    placeholder += literalText
                }
            }
            is MaskAnalyzer.Token.Slot -> {

                val slot = mapSlotIdToSlot[maskToken.index] ?: error("Missing slot: ${maskToken.index}")
                val placeholderSlot = slot.renderPlaceholder()

                if (isAppendingToMask) {
                    maskedValue += slot.value
                    placeholder += placeholderSlot

                    // From this slot on, no later token adds to maskedValue.
                    if (placeholderSlot.isNotEmpty()) {
                        isAppendingToMask = false
                    }
                } else {
                    placeholder += placeholderSlot
                }
            }
            is MaskAnalyzer.Token.OptionalGroup -> {
                val slot = mapSlotIdToSlot[maskToken.indexToTest] ?: error("Missing slot: ${maskToken.indexToTest}")

                // An optional group whose tested slot is empty adds nothing to either output.
                if (slot.value.isEmpty()) {
                    return
                }

                for (token in maskToken.tokens) {
                    updateMaskedValueAndPlaceHolder(token)
                }
            }
            is MaskAnalyzer.Token.Unknown -> {}
        }
    }

    /**
     * With several placeholders, slots 0 and 1 both take the first one and slot n takes entry n-1.
     * For example, with ['a','b'] slot 2 gets 'b', and slot 3 would throw an index error.
     */
    private fun calculatePlaceholderForSlot(index: Int): Char {
        when {
            placeholders.size == 1 -> return placeholders.first()
            index == 0 -> return placeholders.first()
            else -> return placeholders[index - 1]
        }
    }

    // Rebuilds all slots and replays the typed value into slot 0.
    private fun setSlots(): Slot {
        // The lambda reads mapSlotIdToSlot only when it is called, so slots can find each other
        // once the map has been assigned.
        mapSlotIdToSlot = regexGroups.mapIndexed { index, group ->
            index to Slot(
                tokens = group.tokens,
                calculatePlaceholderForSlot(index),
                onNeedsSlot = {
                    mapSlotIdToSlot[it] ?: error("not found slot id: $it")
                }
            )
        }.toMap()

        val mainSlot = mapSlotIdToSlot[0] ?: error("the should always be a slot-0")

        // Replaying the whole value into fresh slots is how the slot state is rebuilt after an add
        // or a delete.
        trueValue.forEach {
            mainSlot.addChar(it)
        }

        return mainSlot
    }
}
