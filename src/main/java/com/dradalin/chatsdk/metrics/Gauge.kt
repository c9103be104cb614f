/*
 * Immutable gauge record that lets any caller build a MetricsManager.UiGaugeEvent with its own
 * values.
 */
package com.dradalin.chatsdk.metrics

import com.dradalin.metrics.MetricsManager

internal data class Gauge(
        override val gaugeName: String,
        override val priority: Float,
        override val floatValue: Float
) : MetricsManager.UiGaugeEvent
