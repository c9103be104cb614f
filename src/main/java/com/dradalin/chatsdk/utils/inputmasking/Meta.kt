/*
 * Meta holds a token's minimum and maximum repeat count, with presets for no quantifier, ?, + and
 * *.
 */
package com.dradalin.chatsdk.utils.inputmasking

internal data class Meta(val minRange: Int, val maxRange: Int) {
    companion object {
        val ONE = Meta(1, 1)
        val QUESTION = Meta(0,1)
        /**
         * Int.MAX_VALUE stands for no upper limit.
         */
        val PLUS = Meta(1, Int.MAX_VALUE)
        val STAR = Meta(0, Int.MAX_VALUE)
    }
}
