/*
 * Persists metrics events and their metadata in a Room database, and keeps a client identifier in
 * Hawk. The companion's create builds the manager, and each instance method subscribes its DAO
 * work on the given scheduler. add writes an event and then its meta, copying the event's
 * externalId onto the meta so getWrappedEvents can look the meta up by that key.
 */
package com.dradalin.metrics.persistence

import android.content.Context
import androidx.room.Room
import com.dradalin.churros.rx.flatMapList
import com.dradalin.metrics.Log
import com.dradalin.metrics.MetricsManager
import com.dradalin.metrics.MetricsSettings
import com.orhanobut.hawk.Hawk
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.UUID

internal class PersistenceManager(private val eventDao: Event.EventDao,
                         private val metaDao: Meta.MetaDao,
                         private val scheduler: Scheduler,
                         private val log: Log) {

    companion object {
        const val CLIENT_ID = "MetricsClientId"

        /**
         * The database is built inside fromCallable, so nothing touches disk until the Single is
         * subscribed.
         */
        fun create(context: Context, scheduler: Scheduler, log: Log): Single<PersistenceManager> {
            return Single.fromCallable {
                val database =
                    Room.databaseBuilder(context, MetricsDatabase::class.java, "metrics-database")
                        .build()
                val eventDao = database.eventDao()
                val metaDao = database.metaDao()
                PersistenceManager(eventDao, metaDao, scheduler, log)
            }.subscribeOn(scheduler)
        }
    }

    /**
     * When no id is stored, a random UUID is saved and returned, so later calls return the same id
     * until setClientId replaces it.
     */
    fun getClientId(): String {
        return Hawk.get<String>(CLIENT_ID, null)
            ?: UUID.randomUUID().toString().apply {
                Hawk.put(CLIENT_ID, this)
            }
    }

    fun setClientId(value: String) {
        Hawk.put(CLIENT_ID, value)
    }

    fun getWrappedEvents(): Single<List<MetricsManager.WrappedEvent>> {
        // Each event gets its own meta lookup by externalId, and flatMapList collects the pairs
        // into one list.
        return eventDao.all().flatMapList { event ->
            metaDao.get(event.externalId).subscribeOn(scheduler).map { meta ->
                MetricsManager.WrappedEvent(meta, event)
            }
        }.subscribeOn(scheduler)
    }

    fun cannotAddEvent(metricsSettings: MetricsSettings): Single<Boolean> {
        return eventDao.count().map {
            // With maxPersistedEvents 100, a count of 99 gives false and 100 gives true, so the
            // store holds at most the maximum.
            it >= metricsSettings.maxPersistedEvents
        }.subscribeOn(scheduler)
    }

    fun add(wrappedEvent: MetricsManager.WrappedEvent): Completable {
        return Completable.fromCallable {
            log.ifVerbose("Saving to disk event: ${wrappedEvent.event.eventType}")
            eventDao.insert(wrappedEvent.event)
        }.andThen(CompletableSource {
            log.ifVerbose("Saving to disk meta for ${wrappedEvent.event.eventType}")
            wrappedEvent.meta.externalId = wrappedEvent.event.externalId
            metaDao.insert(wrappedEvent.meta)
            // Without onComplete the returned Completable would never finish.
            it.onComplete()
        }).subscribeOn(scheduler)
    }

    fun removeFirst(n: Long): Completable {
        return Completable.fromCallable {
            log.ifVerbose("Removing $n events.")
            eventDao.removeFirst(n)
        }.andThen(CompletableSource {
            log.ifVerbose("Removing $n metas.")
            metaDao.removeFirst(n)
            it.onComplete()
        }).subscribeOn(scheduler)
    }
}
