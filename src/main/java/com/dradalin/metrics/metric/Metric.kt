/*
 * Base class for metrics. Each instance records a start time and a random external id when it is
 * built. toEvent then packs these with the subclass's value, type and unit into a persistence
 * Event.
 */
package com.dradalin.metrics.metric

import com.dradalin.metrics.MetricsManager
import com.dradalin.metrics.MetricsSettings
import com.dradalin.metrics.persistence.Event
import java.util.Calendar
import java.util.Date
import java.util.UUID

abstract class Metric (val name: String,
                       private val attributes: String,
                       private val tags: Map<String, String>,
                       private val priority: Float) {
    val startDate: Date = Calendar.getInstance().time
    private val externalId = UUID.randomUUID().toString()

    /**
     * Reads value at call time, so a subclass that computes value on access reports it as of this
     * call.
     */
    fun toEvent() =
        Event.create(
            attributes,
            externalId,
            name,
            startDate,
            tags,
            value,
            valueType,
            valueUnit
        )

    /**
     * A priority of 0.5 against a minPriority of 1 can be ignored, but a priority equal to the
     * minimum is kept.
     */
    fun canBeIgnored(metricsSettings: MetricsSettings) =
        priority < metricsSettings.minPriority

    abstract val value: Float
    abstract val valueType: MetricsManager.ValueType
    abstract val valueUnit: MetricsManager.ValueUnit
}
