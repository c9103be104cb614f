package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

/**
 * This is a data class, so gauges with equal name, priority and value compare equal.
 */
internal data class Gauge(
        private val gaugeName: String,
        private val priority: Float,
        private val floatValue: Float
) : MetricsManager.UiGaugeEvent {

    override fun getGaugeName(): String {
        return gaugeName
    }

    override fun getPriority(): Float {
        return priority
    }

    override fun getFloatValue(): Float {
        return floatValue
    }
}
