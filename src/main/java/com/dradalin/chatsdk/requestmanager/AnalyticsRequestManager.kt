/*
 * Builds analytics event requests and sends them through the Retrofit AnalyticsApi as
 * Completables. Each public method assembles a JsonObject of attributes and passes it, with an
 * AnalyticsEventName, to sendEvent. sendEvent stamps the current UTC time, wraps the attributes
 * and the value supplied by makeRequestAndReturnCompletable into the request body, and maps the
 * response to completion. Config, user and company ID are read from their managers on every call,
 * so each event uses whatever values are current at that moment.
 */
package com.dradalin.chatsdk.requestmanager

import com.dradalin.chatsdk.api.AnalyticsApi
import com.dradalin.chatsdk.api.model.AnalyticsEvent
import com.dradalin.chatsdk.api.model.AnalyticsParams
import com.dradalin.chatsdk.api.model.AnalyticsRequestBody
import com.dradalin.chatsdk.lib.rx.mapToCompletable
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.utils.makeRequestAndReturnCompletable
import com.google.gson.JsonObject

import io.reactivex.Completable

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

import retrofit2.Retrofit

@Singleton
internal class AnalyticsRequestManager @Inject constructor(
    @Named("retrofitV1") retrofit: Retrofit,
    private val configManager: ConfigManager,
    private val userManager: UserManager,
    private val sessionManager: SessionManager
) {

    companion object {
        /**
         * Times are formatted to whole seconds with a literal 'Z' suffix, which is only correct
         * because the zone is forced to UTC below. Locale.US keeps the digits Latin whatever the
         * device's locale; the format is shared, so it is used under its own lock.
         */
        private val dateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
    }

    private val analyticsApi = retrofit.create(AnalyticsApi::class.java)
    private val config get() = configManager.config
    private val user get() = userManager.user
    /**
     * Falls back to 0 when there is no session, so events sent before a session exists carry
     * company ID 0.
     */
    private val companyId get() = sessionManager.currentSession?.companyId ?: 0L

    fun sendEventWithLastMessage(
        name: AnalyticsEventName,
        lastMessageMetadata: JsonObject?,
        buttonText: String?
    ): Completable {
        // Gson stores a null metadata or button text as a JsonNull entry rather than leaving the
        // key out.
        val attributes = JsonObject().apply {
            add("messageMetadata", lastMessageMetadata)
            addProperty("buttonText", buttonText)
        }
        return sendEvent(name, attributes)
    }

    fun sendQuickReplySelectedEvent(
        quickReplyText: String,
        messageMetadata: JsonObject?,
        actionMetadata: JsonObject?,
    ): Completable {
        val attributes = JsonObject().apply {
            addProperty("quickReplyText", quickReplyText)
            add("messageMetadata", messageMetadata)
            add("metadata", actionMetadata)
        }
        return sendEvent(AnalyticsEventName.EVENT_QUICK_REPLY_SELECTED, attributes)
    }

    /**
     * The given metadata is sent unchanged as the event attributes.
     */
    fun sendViewDismissedEvent(metadata: JsonObject): Completable {
        return sendEvent(AnalyticsEventName.EVENT_VIEW_DISMISSED, metadata)
    }

    fun sendActionLinkSelectedEvent(
        metadata: JsonObject,
        link: String,
        linkText: String?,
    ): Completable {
        // Writes link and linkText into the caller's own metadata object, so the caller sees these
        // fields added after the call.
        metadata.apply {
            addProperty("link", link)
            addProperty("linkText", linkText)
        }

        return sendEvent(AnalyticsEventName.EVENT_ACTION_LINK_SELECTED, metadata)
    }

    private fun sendEvent(
        name: AnalyticsEventName,
        attributes: JsonObject
    ): Completable = makeRequestAndReturnCompletable(config, user, companyId) {
        // The event time is formatted while holding the lock on the shared SimpleDateFormat,
        // because that class keeps mutable state between format calls.
        val analyticsRequestBody = AnalyticsRequestBody(
            companyId,
            AnalyticsParams(
                AnalyticsEvent(
                    name.toString(),
                    synchronized(dateFormat) { dateFormat.format(Date()) },
                    attributes
                ),
                it
            )
        )

        return@makeRequestAndReturnCompletable analyticsApi.sendAnalytics(analyticsRequestBody)
            .mapToCompletable()
    }
}
