package com.dradalin.metrics

/**
 * Plain alias, so any String is accepted wherever an EventId is expected.
 */
internal typealias EventId = String
