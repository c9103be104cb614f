/*
 * Room database holding the Event and Meta tables at schema version 2, with one DAO accessor per
 * table.
 */
package com.dradalin.metrics.persistence

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Event::class, Meta::class], version = 2)
abstract class MetricsDatabase : RoomDatabase() {

    abstract fun eventDao(): Event.EventDao

    abstract fun metaDao(): Meta.MetaDao
}
