package com.dradalin.chatsdk.views

import android.view.View

/**
 * Anything built for a component exposes the view that goes into the layout. For most views this
 * is the view itself; a button hands out the wrapper that also holds its progress bar.
 */
interface ComponentViewInterface {
    val view: View
}
