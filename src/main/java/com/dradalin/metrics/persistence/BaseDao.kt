/*
 * Declares a single insert operation for entities of type T, returning a Long.
 */
package com.dradalin.metrics.persistence

interface BaseDao<in T : Any> {
    fun insert(entity: T): Long
}
