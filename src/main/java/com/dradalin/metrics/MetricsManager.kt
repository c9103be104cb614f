/*
 * Collects counts, durations and gauges, stores each one and uploads them in batches to the
 * metrics API. Each accepted metric is wrapped with client metadata, written to persistent storage
 * and only then pushed into a replaying subject. The init block obtains a token, batches that
 * subject into postEvents calls, applies the settings each response returns and deletes as many
 * stored events as the server reports processed. Events left in storage by earlier runs are fed
 * into the same subject at startup. The current settings decide which metrics are ignored, how
 * batches are sized and how many events may be stored.
 */
package com.dradalin.metrics

import android.content.Context
import android.os.Build
import com.dradalin.churros.rx.regulatedBuffer
import com.dradalin.metrics.interceptor.AuthorizationInterceptor
import com.dradalin.metrics.metric.Count
import com.dradalin.metrics.metric.Duration
import com.dradalin.metrics.metric.Gauge
import com.dradalin.metrics.metric.Metric
import com.dradalin.metrics.persistence.Meta
import com.dradalin.metrics.persistence.PersistenceManager
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.ReplaySubject
import io.reactivex.subjects.Subject
import retrofit2.HttpException
import java.util.concurrent.TimeUnit

internal typealias EventId = String

class MetricsManager internal constructor(
    private val metricsApi: MetricsApi,
    scheduler: Scheduler,
    authorizationInterceptor: AuthorizationInterceptor,
    /**
     * [CID] client type.
     */
    private val clientType: String,
    /**
     * [CID] client version.
     */
    private val clientVersion: String,
    /**
     * [CID] client device.
     */
    private val clientDevice: String,
    /**
     * [CID] company marker.
     */
    private val companyMarker: String,
    /**
     * [CID] region code.
     */
    private val regionCode: String,
    private val log: Log,
    persistenceManagerCallback: () -> PersistenceManager
) {

    /**
     * Represents a session of the user, in order to link successive requests.
     */
    var sessionId: String? = null

    /**
     * A ReplaySubject keeps every event it has received, so events added before the token arrives
     * and the upload stream subscribes are still delivered to it.
     */
    internal val eventSubject: Subject<WrappedEvent> = ReplaySubject.create()
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Starts at the defaults and is replaced by the settings in each upload response; add and
     * start read it to decide what to ignore and how much to store.
     */
    internal var settings: MetricsSettings = MetricsSettings.DEFAULT
    /**
     * Built on first access by the supplied callback; the init block touches it while building the
     * backlog stream, so with create's blocking callback the constructing thread waits until
     * storage is ready.
     */
    private val persistenceManager: PersistenceManager by lazy(persistenceManagerCallback)

    /**
     * Durations opened by start and not yet closed, keyed by duration name; starting the same
     * event again before ending it replaces the earlier entry.
     */
    private val pendingDurationEvents: MutableMap<String, Duration> = mutableMapOf()

    interface UiCountEvent {
        val priority: Float
        val countName: String
    }

    interface UiGaugeEvent {
        val priority: Float
        val gaugeName: String
        val floatValue: Float
    }

    interface Event {
        val priority: Float
        val startName: String
        val endName: String
        val cancelName: String
        val durationName: String
    }

    enum class ValueType(val id: Int) {
        COUNT(1), DURATION(2), GAUGE(3),
    }

    enum class ValueUnit(val id: Int) {
        RAW(1), SECOND(2);
    }

    init {
        // The token request comes first, so uploading starts only once the interceptor holds a
        // client token; retry resubscribes from here, so every retry also fetches a new token.
        disposables.add(metricsApi.createToken()
            .doOnSuccess {
                log.ifVerbose("New token: $it")
                authorizationInterceptor.clientToken = it.token
            }
            .flatMapObservable {
                // Batch size and period start from the current settings; the callbacks read new
                // values from each response.
                eventSubject
                    .regulatedBuffer(
                        maxItems = settings.batchSize,
                        maxTimeout = settings.maxBatchPeriodInSeconds,
                        maxTimeoutUnits = TimeUnit.SECONDS,
                        scheduler = scheduler,
                        maxItemsCallback = { it.metricsSettings.batchSize },
                        maxTimeoutCallback = { it.metricsSettings.maxBatchPeriodInSeconds },
                        flatMapCallback = {
                            if (it.isEmpty()) {
                                log.ifVerbose("Nothing to send at this time.")
                                // An empty batch makes no request and yields a response with the
                                // current settings and zero processed events, so nothing is
                                // removed from storage.
                                Single.just(MetricsApi.EventsResponse(settings, 0))
                            } else {
                                log.ifVerbose("Sending ${it.size} events.")
                                metricsApi.postEvents(MetricsApi.EventsParams(it))
                            }
                        }
                    )
            }.retry { count, throwable ->
                log.ifVerbose("Deciding if should retry. Count: $count, Throwable: $throwable")
                (throwable is HttpException && throwable.code() == 401)
                    || count < MAX_ERROR_RETRY_COUNT
            }
            .doOnNext {
                log.ifVerbose("Setting new $it")
                settings = it.metricsSettings
            }.flatMapCompletable { response ->
                log.ifVerbose("Removing ${response.numEventsProcessed} wrapped events.")
                // Events are stored before being buffered, so the count the server reports
                // processed is removed from the front of storage.
                persistenceManager.removeFirst(response.numEventsProcessed)
            }
            .subscribeOn(scheduler)
            .subscribe(
                { log.ifVerbose("Done sending this.") },
                {
                    log.error("Couldn't post events. Cause: $it")
                }))

        // Feeds events stored by an earlier run into the subject so they are uploaded along with
        // new ones.
        disposables.add(persistenceManager
            .getWrappedEvents()
            .subscribeOn(scheduler)
            .subscribe(
                {
                    log.ifVerbose("Enqueuing ${it.size} persisted events.")
                    it.forEach { event ->
                        log.ifVerbose("Sending from disk: ${event.event.eventType}")
                        eventSubject.onNext(event)
                    }
                },
                {
                    log.error("Couldn't post events in backlog. Cause: $it")
                }))
    }

    /**
     * Cancels pending outgoing network requests.
     */
    fun flush() {
        log.ifVerbose("Flushing.")
        // clear disposes the upload, backlog and pending write subscriptions but leaves the
        // container usable, so later metrics are still stored and buffered in the subject though
        // nothing uploads them.
        disposables.clear()
    }

    internal fun count(count: Count) {
        log.ifVerbose("Count ${count.name}")
        add(count)
    }

    fun count(uiCount: UiCountEvent, messageId: String? = null) {
        // With messageId "m1" the attributes become {"ui_message_id": "m1"}; without one they are
        // an empty string.
        val attributes = messageId?.let { "{\"ui_message_id\": \"$messageId\"}" } ?: ""
        count(
            Count(
                name = uiCount.countName,
                attributes = attributes,
                tags = mapOf(),
                priority = uiCount.priority
            )
        )
    }

    fun start(event: Event, withCustomerCredentials: Boolean) {
        log.ifVerbose("Start ${event.startName}")
        // The start count is sent whether or not the duration is kept; add still drops it if the
        // settings say it can be ignored.
        add(
            Count(
                name = event.startName,
                attributes = EMPTY_ATTRIBUTES,
                tags = getDefaultTags(withCustomerCredentials),
                priority = event.priority,
            )
        )
        val duration = Duration(
            name = event.durationName,
            attributes = EMPTY_ATTRIBUTES,
            tags = getDefaultTags(withCustomerCredentials),
            priority = event.priority,
        )

        // An ignored duration is never stored, so a later end or cancel for it finds nothing and
        // only logs an error.
        if (duration.canBeIgnored(settings)) {
            log.ifVerbose("Ignoring opening of ${event.durationName}")
            return
        }

        pendingDurationEvents[duration.name] = duration
    }

    fun end(event: Event) {
        log.ifVerbose("End ${event.endName}")
        // Removing the entry closes it, so a second end for the same start logs an error and emits
        // nothing.
        val duration = pendingDurationEvents.remove(event.durationName)
        if (duration == null) {
            log.error("Cannot end duration of '${event.durationName}'")
            return
        }

        add(duration)
        add(
            Count(
                name = event.endName,
                attributes = EMPTY_ATTRIBUTES,
                tags = duration.tags,
                priority = event.priority
            )
        )
    }

    fun cancel(event: Event) {
        log.ifVerbose("Cancel ${event.cancelName}")
        // Cancel closes the pending duration but sends only the cancel count, never the duration
        // itself.
        val duration = pendingDurationEvents.remove(event.durationName)
        if (duration == null) {
            log.error("Cannot end duration of '${event.durationName}'")
            return
        }

        add(
            Count(
                name = event.cancelName,
                attributes = EMPTY_ATTRIBUTES,
                tags = duration.tags,
                priority = event.priority
            )
        )
    }

    fun gauge(uiGauge: UiGaugeEvent) {
        gauge(
            Gauge(
                name = uiGauge.gaugeName,
                value = uiGauge.floatValue,
                attributes = "",
                tags = mapOf(),
                priority = uiGauge.priority
            )
        )
    }

    private fun gauge(gauge: Gauge) {
        log.ifVerbose("Gauge ${gauge.name}")
        add(gauge)
    }

    private fun add(metric: Metric) {
        if (metric.canBeIgnored(settings)) {
            log.ifVerbose("Ignoring ${metric.name}")
            return
        }
        // Metadata, including sessionId, is captured now, so a later change to sessionId does not
        // alter events already queued.
        val event = metric.toEvent()
        val meta = getMeta()
        val wrappedEvent = WrappedEvent(meta, event)
        // When the stored-event limit from the settings is reached, the event is dropped with only
        // a log; otherwise it is pushed to the subject only after the write succeeds, so every
        // buffered event has a stored copy for removeFirst to delete.
        disposables.add(persistenceManager.cannotAddEvent(settings)
            .doOnError {
                log.error("Couldn't read number of persisted events.")
            }.flatMapCompletable { cannotAdd ->
                if (cannotAdd) {
                    log.error("Max number of persisted events reached.")
                    Completable.complete()
                } else {
                    persistenceManager.add(wrappedEvent)
                        .doOnError {
                            log.error("Couldn't persist $wrappedEvent. Cause: $it")
                        }.doOnComplete {
                            log.ifVerbose("Event ${metric.name} was saved to disk. Buffering.")
                            eventSubject.onNext(wrappedEvent)
                        }
                }
            }.subscribe({}, {})
        )
    }

    @Suppress("MemberVisibilityCanBePrivate")
    @JsonClass(generateAdapter = true)
    internal data class WrappedEvent(
        @Json(name = "metadata") val meta: Meta,
        @Json(name = "event") val event: com.dradalin.metrics.persistence.Event,
    )

    private fun getMeta(): Meta {
        return Meta(
            clientId = persistenceManager.getClientId(),
            clientType = clientType,
            clientVersion = clientVersion,
            clientDevice = clientDevice,
            companyMarker = companyMarker,
            regionCode = regionCode,
            userAgent = USER_AGENT,
            userSessionId = sessionId,
        )
    }

    companion object {
        private const val WITH_CUSTOMER_CREDENTIALS = "with_customer_credentials"
        private const val UI_MESSAGE_ID = "ui_message_id"
        const val MAX_ERROR_RETRY_COUNT = 5
        const val EMPTY_ATTRIBUTES = "{}"
        /**
         * Computed once when the companion is initialised, from the SDK level, brand and model.
         */
        private val USER_AGENT = "Android ${Build.VERSION.SDK_INT}; ${Build.BRAND} ${Build.MODEL}"

        /**
         * For true this yields a single entry mapping "with_customer_credentials" to "true".
         */
        internal fun getDefaultTags(withCustomerCredentials: Boolean) = mapOf(
            WITH_CUSTOMER_CREDENTIALS to withCustomerCredentials.toString()
        )

        fun create(
            apiHostName: String,
            clientType: String,
            clientVersion: String,
            clientDevice: String,
            companyMarker: String,
            context: Context,
            regionCode: String,
            scheduler: Scheduler,
            isVerbose: Boolean,
            logCallback: (String) -> Unit
        ): MetricsManager {
            // One interceptor instance is shared by the API client and the manager, which sets its
            // client token once createToken succeeds.
            val authorizationInterceptor = AuthorizationInterceptor()
            val metricsApi = MetricsApi.create(
                apiHostName = apiHostName,
                authorizationInterceptor = authorizationInterceptor,
                isVerbose = isVerbose
            )
            val log = Log(
                isVerbose = isVerbose,
                logCallback = logCallback
            )
            return MetricsManager(
                metricsApi = metricsApi,
                scheduler = scheduler,
                authorizationInterceptor = authorizationInterceptor,
                clientType = clientType,
                clientVersion = clientVersion,
                clientDevice = clientDevice,
                companyMarker = companyMarker,
                regionCode = regionCode,
                log = log,
                persistenceManagerCallback = {
                    PersistenceManager.create(
                        context = context,
                        scheduler = scheduler,
                        log = log,
                    ).blockingGet()
                }
            )
        }
    }
}
