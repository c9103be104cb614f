package com.dradalin.churros

import android.view.View

/**
 * A view that is not present takes no room in the layout (GONE rather than INVISIBLE).
 */
fun View.setPresent(present: Boolean) {
    visibility = if (present) View.VISIBLE else View.GONE
}
