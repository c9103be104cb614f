package com.dradalin.chatsdk.state

/**
 * Dispatched once an inline form is shown, so the keyboard comes up for its inputs.
 */
internal object InlineFormDisplayed : Action()
