/*
 * Holds the batching, storage and priority limits that the server returns in each upload response,
 * with snake_case JSON keys mapped to fields. DEFAULT applies until the first response.
 */
package com.dradalin.metrics

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MetricsSettings(
        @Json(name = "batch_size")
        val batchSize: Int,

        @Json(name = "min_batch_period_seconds")
        val minBatchPeriodInSeconds: Long,

        @Json(name = "max_batch_period_seconds")
        val maxBatchPeriodInSeconds: Long,

        @Json(name = "persisted_events")
        val maxPersistedEvents: Int,

        @Json(name = "minimum_priority")
        val _minPriority: Int?
) {
    companion object {
        val DEFAULT = MetricsSettings(
                batchSize = 100,
                minBatchPeriodInSeconds = 5,
                maxBatchPeriodInSeconds = 30,
                maxPersistedEvents = 500,
                _minPriority = 0
        )
    }

    /**
     * Treats an absent or null minimum_priority as 0.
     */
    val minPriority: Int get() = _minPriority ?: 0
}
