package com.dradalin.chatsdk.state

/**
 * Base of everything dispatched to the Store. Actions only carry data; reduceUIState decides what
 * each one does to the UIState.
 */
abstract class Action
