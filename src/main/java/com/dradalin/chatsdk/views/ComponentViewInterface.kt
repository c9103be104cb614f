package com.dradalin.chatsdk.views

import android.view.View

/**
 * Anything built for a component exposes its view, most often the view itself. A button's view is
 * the button; the wrapper that also holds its progress bar is its buttonWithProgressBarView.
 */
interface ComponentViewInterface {
    val view: View
}
