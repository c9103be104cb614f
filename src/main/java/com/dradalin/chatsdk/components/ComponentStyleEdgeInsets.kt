/*
 * Holds four integer insets in top, right, bottom, left order. `withValues` builds one only from a
 * list of exactly four values, read in that order, and returns null for a null list or any other
 * size.
 */
package com.dradalin.chatsdk.components

class ComponentStyleEdgeInsets(
    val top: Int,
    val right: Int,
    val bottom: Int,
    val left: Int
) {
    companion object {
        fun withValues(topRightBottomLeft: ArrayList<Int>?): ComponentStyleEdgeInsets? {
            topRightBottomLeft?.let {
                if (it.size == 4) {
                    val top = it[0]
                    val right = it[1]
                    val bottom = it[2]
                    val left = it[3]
                    return ComponentStyleEdgeInsets(top, right, bottom, left)
                }
            }
            return null
        }
    }

    override fun toString(): String {
        return String.format(
            "%s: { top: %s, right: %s, bottom: %s, left: %s }",
            javaClass.simpleName, top, right, bottom, left
        )
    }
}
