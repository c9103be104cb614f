package com.dradalin.chatsdk.state

/**
 * Receives each new UIState from the Store, on the main thread and only when the state changed.
 */
internal interface StoreSubscriber {
    fun newState(state: UIState)
}
