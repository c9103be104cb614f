/*
 * A metric whose value is supplied by the caller and fixed at construction. It reports the GAUGE
 * type and the RAW unit.
 */
package com.dradalin.metrics.metric

import com.dradalin.metrics.MetricsManager

class Gauge(name: String,
            override val value: Float,
            attributes: String,
            tags: Map<String, String>,
            priority: Float
) : Metric(name, attributes, tags, priority) {

    override val valueType: MetricsManager.ValueType
        get() = MetricsManager.ValueType.GAUGE

    override val valueUnit: MetricsManager.ValueUnit
        get() = MetricsManager.ValueUnit.RAW

}
