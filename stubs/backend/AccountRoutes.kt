// Stand-in for the chat API's account calls, which can't be had here: conversation status, push
// device registration, ask, context updates and analytics. ChatService routes these paths here.
package backend

import okhttp3.mockwebserver.MockResponse
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The account side of [chat]'s customers. Unread messages are the agent's messages (texts,
 * pictures, SRS replies) that no customer/events page has handed the customer yet. Each push token
 * keeps one device id, issued on its first registration; only the customer it is registered for
 * can deregister it.
 */
class AccountRoutes(private val chat: ChatService) {

    class Device(val id: String, val token: String, val customerId: Long)

    /** An analytics event as posted: Name, Time and Attributes. */
    class AnalyticsEvent(val name: String, val time: String, val attributes: Map<String, Any?>)

    private class Records {
        val fetched: MutableSet<Int> = ConcurrentHashMap.newKeySet()
        val asks = CopyOnWriteArrayList<Map<String, Any?>>()
        val contexts = CopyOnWriteArrayList<Map<String, Any?>>()
        val analytics = CopyOnWriteArrayList<AnalyticsEvent>()
    }

    private val records = ConcurrentHashMap<Long, Records>()
    private val devices = ConcurrentHashMap<String, Device>()

    /** The registered devices by push token. */
    fun devices(): Map<String, Device> = devices.toMap()

    /** The intents of the customer's ask calls, in order (an empty map for an ask without one). */
    fun asks(customer: ChatService.Customer): List<Map<String, Any?>> = of(customer).asks.toList()

    /** The request contexts the customer's updateContext calls sent, in order. */
    fun contextUpdates(customer: ChatService.Customer): List<Map<String, Any?>> = of(customer).contexts.toList()

    fun analytics(customer: ChatService.Customer): List<AnalyticsEvent> = of(customer).analytics.toList()

    /** Asks the customer's SDK for a fresh request context (an ephemeral REFRESH_CONTEXT event). */
    fun requestContextRefresh(customer: ChatService.Customer) = chat.pushEphemeral(customer, REFRESH_CONTEXT, mapOf())

    /** Notes the events a customer/events page hands the customer. */
    internal fun fetched(customer: ChatService.Customer, events: List<ChatService.Event>) =
        of(customer).fetched.addAll(events.map { it.seq })

    /** The account calls' paths (under v1/), as [serve] answers them. */
    val paths = setOf("customer/pushchatstatus", "customer/pushregister", "customer/pushderegister", "customer/ask", "customer/updateContext", "customer/analytics")

    /** Answers the account call [path] (under v1/) for [customer]. */
    internal fun serve(path: String, customer: ChatService.Customer, params: Map<String, Any?>): MockResponse = when (path) {
        "customer/pushchatstatus" -> {
            val fetched = of(customer).fetched
            val unread = customer.events().count { !it.fromCustomer && it.type in MESSAGES && it.seq !in fetched }
            json(mapOf("UnreadMessages" to unread, "IsLiveChat" to customer.isLiveChat))
        }
        "customer/pushregister" -> {
            val token = params["Token"] as String?
            if (token.isNullOrBlank() || params["DeviceType"] != "android") {
                error(400, "bad_device")
            } else {
                val device = Device(devices[token]?.id ?: UUID.randomUUID().toString(), token, customer.id)
                devices[token] = device
                json(mapOf("Device" to mapOf("DeviceID" to device.id)))
            }
        }
        "customer/pushderegister" -> {
            // The session named by the request's Authorization must be the device's customer's.
            val device = devices.values.firstOrNull { it.id == params["DeviceID"] }
            when {
                device == null -> error(404, "device_not_found")
                device.customerId != customer.id -> error(403, "not_your_device")
                else -> ok().also { devices.remove(device.token) }
            }
        }
        "customer/ask" -> ok().also {
            @Suppress("UNCHECKED_CAST")
            of(customer).asks += params["Intent"] as Map<String, Any?>? ?: emptyMap()
        }
        "customer/updateContext" -> ok().also { of(customer).contexts += parse(params["Context"] as String? ?: "") }
        "customer/analytics" -> {
            @Suppress("UNCHECKED_CAST")
            val events = params["Events"] as List<Map<String, Any?>>?
            if (events.isNullOrEmpty() || events.any { it["Name"] !is String || it["Time"] !is String }) {
                error(400, "bad_events")
            } else {
                @Suppress("UNCHECKED_CAST")
                of(customer).analytics += events.map {
                    AnalyticsEvent(it["Name"] as String, it["Time"] as String, it["Attributes"] as Map<String, Any?>? ?: emptyMap())
                }
                ok()
            }
        }
        else -> MockResponse().setResponseCode(404)
    }

    private fun of(customer: ChatService.Customer) = records.getOrPut(customer.id) { Records() }

    private companion object {
        const val REFRESH_CONTEXT = 10
        val MESSAGES = setOf(ChatService.TEXT, ChatService.PICTURE, ChatService.SRS)
    }
}
