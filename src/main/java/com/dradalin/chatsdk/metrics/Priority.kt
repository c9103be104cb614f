/*
 * Shared float priority levels, falling from CRITICAL at 1.0 to NICE_TO_HAVE at 0.0.
 */
package com.dradalin.chatsdk.metrics

internal object Priority {
    const val CRITICAL = 1.0f
    const val IMPORTANT = 0.99f
    const val SOMEWHAT_IMPORTANT = 0.98f
    const val USEFUL = 0.5f
    const val NICE_TO_HAVE = 0.0f
}
