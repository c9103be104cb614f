package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

/**
 * Priority 0F equals Priority.NICE_TO_HAVE. The value is passed through unchanged.
 */
internal fun MetricsManager.sendUnreadIndicatorDisplay(floatValue: Float) {
    this.gauge(Gauge(gaugeName = "conversation.unreadindicator.display", priority = 0F, floatValue = floatValue))
}
