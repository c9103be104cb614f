package com.dradalin.metrics.metric

import com.dradalin.metrics.MetricsManager

class Duration(name: String,
               attributes: String,
               val tags: Map<String, String>,
               priority: Float
) : Metric(name, attributes, tags, priority) {

    override val valueType: MetricsManager.ValueType
        get() = MetricsManager.ValueType.DURATION

    override val valueUnit: MetricsManager.ValueUnit
        get() = MetricsManager.ValueUnit.SECOND

    // Seconds elapsed between the metric's start and its creation as a duration
    override val value: Float = (System.currentTimeMillis() - startDate.time) / 1000F

}
