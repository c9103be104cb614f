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

    // Seconds elapsed between the metric's start and the moment its event is made (at end)
    override val value: Float get() = (System.currentTimeMillis() - startDate.time) / 1000F

}
