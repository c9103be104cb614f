package com.dradalin.chatsdk.views

import android.view.View
import android.view.ViewGroup

/**
 * Depth-first search for the first non-group view not marked IMPORTANT_FOR_ACCESSIBILITY_NO.
 * Groups themselves are never returned.
 */
private fun ViewGroup.getFirstAccessibleChild(): View? {
    val children = mutableListOf<View>().apply {
        repeat(childCount) { index ->
            getChildAt(index)?.also {
                add(it)
            }
        }
    }

    children.forEach { childView ->
        if (childView is ViewGroup) {
            childView.getFirstAccessibleChild()?.let { return it }
        } else if (childView.importantForAccessibility != View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
            return childView
        }
    }
    return null
}
