/*
 * Builds a fresh NICE_TO_HAVE Gauge with a fixed name on each call and passes it to the manager's
 * gauge method.
 */
package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

/**
 * The value is passed through unchanged.
 */
internal fun MetricsManager.sendUnreadIndicatorDisplay(floatValue: Float) {
    this.gauge(Gauge(gaugeName = "conversation.unreadindicator.display", priority = Priority.NICE_TO_HAVE, floatValue = floatValue))
}
