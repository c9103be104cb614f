/*
 * Wraps a plain view as a component view with no added behavior.
 */
package com.dradalin.chatsdk.views

import android.view.View

internal class UnknownComponentView(override val view: View) : ComponentViewInterface
