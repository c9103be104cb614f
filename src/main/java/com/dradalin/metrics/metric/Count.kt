/*
 * A metric that counts one occurrence: its value is always 1, with the COUNT type and the RAW
 * unit.
 */
package com.dradalin.metrics.metric

import com.dradalin.metrics.MetricsManager

class Count(name: String, attributes: String, tags: Map<String, String>, priority: Float) :
    Metric(name, attributes, tags, priority) {

    override val value: Float
        get() = 1F
    override val valueType: MetricsManager.ValueType
        get() = MetricsManager.ValueType.COUNT

    override val valueUnit: MetricsManager.ValueUnit
        get() = MetricsManager.ValueUnit.RAW

}
