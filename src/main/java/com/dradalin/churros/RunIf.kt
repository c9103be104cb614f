package com.dradalin.churros

/**
 * Applies [block] only when [condition] holds, so a builder chain can carry optional steps. The
 * block sees the value both as `this` and as `it`, and its result continues the chain.
 */
inline fun <T> T.runIf(condition: Boolean, block: T.(T) -> T): T =
    if (condition) block(this) else this
