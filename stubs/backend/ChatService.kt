// Stand-in for the chat API and its WebSocket, which can't be had here: auth and sessions, the socket
// address and socket, each customer's event log and the calls that add to it, SDK settings and
// autocomplete (from chat-settings.json and autocomplete-phrases.txt beside this file), an agent's side,
// and the file bucket's host, serving the pictures of the logs.
package backend

import okhttp3.HttpUrl
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.internal.ws.RealWebSocket
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.io.File
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The chat API under https://{apiHost}/api/ and its WebSocket. Every call but auth and the WebSocket
 * upgrade needs "Authorization: Bearer <session token>" from auth; the upgrade needs the one-time
 * ticket websocket/request hands out. Each customer's events are numbered by
 * CustomerEventLogSeq from 1 and pushed on the customer's open sockets as "Event|<event JSON>".
 * Identified customers log in with an "access_token" in their request context; anonymous ones keep
 * their customer while they send the token of an earlier session.
 */
class ChatService : Service {

    class Event(
        val seq: Int,
        val type: Int,
        val flags: Int,
        val json: Map<String, Any?>,
        val time: Long = System.currentTimeMillis() * 1000,
        val ephemeralType: Int = 0,
    ) {
        val fromCustomer get() = flags and 1 == 1

        /** The text of a customer's text or SRS message, or of an agent's text. */
        val text get() = json["Text"] as String?
    }

    class Customer(val id: Long, val identifier: String?) {
        val guid: String = UUID.randomUUID().toString()
        internal val log = mutableListOf<Event>()
        internal val sockets = CopyOnWriteArrayList<WebSocket>()
        internal var isLiveChat = false
        internal val typed = CopyOnWriteArrayList<String>()
        internal val enterChats = CopyOnWriteArrayList<Map<String, Any?>>()
        internal val pictures = CopyOnWriteArrayList<ByteArray>()

        fun events(): List<Event> = synchronized(this) { log.toList() }
        /** What the customer sent as text (live chat, SRS questions and treewalks), in order. */
        fun sentTexts(): List<String> = events().filter { it.fromCustomer }.mapNotNull { it.text }
        /** The typing previews received, in order. */
        fun typingPreviews(): List<String> = typed.toList()
        fun enterChats(): List<Map<String, Any?>> = enterChats.toList()
        /** The pictures sent and received, in order. */
        fun pictures(): List<ByteArray> = pictures.toList()
        val openSockets get() = sockets.size
    }

    private class Session(val id: String, val token: String, val customer: Customer, val accessToken: String?)

    private val customers = mutableListOf<Customer>()
    private val sessions = mutableMapOf<String, Session>()
    private val tickets = mutableMapOf<String, Customer>()
    private val revokedAccessTokens = mutableSetOf<String>()
    private var nextCustomerId = 5001L

    /** The virtual agent's flows: treewalk replies, component views, form actions and links (FlowService.kt). */
    val flows = FlowService(this)

    /** Requests served, as "METHOD path", in order. */
    val requests: MutableList<String> = CopyOnWriteArrayList()

    /** The account calls: conversation status, push devices, ask, updateContext, analytics. */
    val account = AccountRoutes(this)

    /** The customer with this identifier, made when there is none yet. */
    fun customer(identifier: String): Customer = synchronized(this) {
        customers.firstOrNull { it.identifier == identifier } ?: newCustomer(identifier)
    }

    override fun serve(request: RecordedRequest): MockResponse = synchronized(this) {
        val url = HttpUrl.get("https://local" + request.path)
        requests += "${request.method} ${url.encodedPath()}"
        val session = request.getHeader("Authorization")?.removePrefix("Bearer ")?.let { sessions[it] }
        when (val path = url.encodedPath()) {
            "/api/v2/customer/auth" -> auth(parse(request.body.readUtf8()), session)
            "/api/v2/websocket/request" -> session?.let { requestSocket(it.customer) } ?: unauthorized()
            "/api/v2/websocket" -> tickets.remove(url.queryParameter("ticket"))?.let { openSocket(it) } ?: unauthorized()
            else -> when {
                !path.startsWith(V1) -> MockResponse().setResponseCode(404)
                session == null -> unauthorized()
                else -> {
                    val body = parse(request.body.readUtf8())
                    @Suppress("UNCHECKED_CAST")
                    v1(path.removePrefix(V1), session.customer, body["Params"] as Map<String, Any?>? ?: emptyMap(), body)
                }
            }
        }
    }

    /* The agent's side, for the example and the tests: each posted event is appended and pushed. */

    /** A live agent's text; the agent joins the conversation first when it is not a live chat yet. */
    fun postText(customer: Customer, text: String) = synchronized(this) {
        joinAgent(customer)
        append(customer, TEXT, REPLY, mapOf("Text" to text))
    }

    fun postPicture(customer: Customer, bytes: ByteArray, mimeType: String, width: Int, height: Int) = synchronized(this) {
        joinAgent(customer)
        append(customer, PICTURE, REPLY, picture(customer, bytes, mimeType, width, height))
    }

    /** The virtual agent's SRS reply, as ASAPPSRSData reads it (FlowService builds them). */
    fun postSRS(customer: Customer, message: Map<String, Any?>) = synchronized(this) { append(customer, SRS, REPLY, mapOf("ClientMessage" to message)) }

    /** Tells the customer whether the agent is typing: pushed only, never kept in the log. */
    fun postTyping(customer: Customer, isTyping: Boolean) = pushEphemeral(customer, TYPING_STATUS, mapOf("IsTyping" to isTyping))

    /** Pushes an ephemeral event of [type] (an EphemeralType value) to the customer's sockets: never kept in the log. */
    internal fun pushEphemeral(customer: Customer, type: Int, json: Map<String, Any?>) = synchronized(this) {
        push(customer, Event(0, 0, REPLY, json, ephemeralType = type))
    }

    fun endConversation(customer: Customer) = synchronized(this) { end(customer, REPLY) }

    /** Closes every open socket, as a lost connection does. */
    fun dropSockets() = synchronized(this) { customers.forEach { drop(it) } }

    /** The partner's login behind [accessToken] ended: its sessions end and later logins with it are refused. */
    fun revokeAccessToken(accessToken: String) = synchronized(this) {
        revokedAccessTokens += accessToken
        sessions.values.filter { it.accessToken == accessToken }.forEach { session ->
            sessions.remove(session.token)
            drop(session.customer)
        }
    }

    /** Closes the connections under the customer's sockets, with no closing handshake: the client sees them fail. */
    private fun drop(customer: Customer) = customer.sockets.forEach { (streams.get(it) as RealWebSocket.Streams?)?.source?.close() }

    /* Routes */

    private fun auth(body: Map<String, Any?>, current: Session?): MockResponse {
        val identifier = body["customer_identifier"] as String?
        val accessToken = (body["context"] as Map<*, *>?)?.get("access_token") as String?
        val customer = if (identifier != null) {
            if (body["identifier_type"] == null || accessToken.isNullOrBlank() || accessToken in revokedAccessTokens) {
                return error(401, "invalid_auth")
            }
            customer(identifier)
        } else {
            current?.customer?.takeIf { it.identifier == null } ?: newCustomer(null)
        }
        val session = Session(UUID.randomUUID().toString(), UUID.randomUUID().toString(), customer, accessToken)
        sessions[session.token] = session
        return json(
            mapOf(
                "session_id" to session.id, "session_token" to session.token,
                "authenticated_time" to System.currentTimeMillis() * 1000, "company_id" to COMPANY_ID,
                "customer_id" to customer.id, "customer_guid" to customer.guid, "customer_primary_identifier" to identifier,
            )
        )
    }

    private fun requestSocket(customer: Customer): MockResponse {
        val ticket = UUID.randomUUID().toString()
        tickets[ticket] = customer
        return json(mapOf("url" to "?ticket=$ticket"))
    }

    private fun openSocket(customer: Customer) = MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            customer.sockets += webSocket
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            customer.sockets -= webSocket
            webSocket.close(code, null)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            customer.sockets -= webSocket
        }
    })

    private fun v1(path: String, customer: Customer, params: Map<String, Any?>, body: Map<String, Any?>): MockResponse =
        when (path) {
            "customer/enterChat" -> {
                customer.enterChats += params
                // A new conversation opens with the virtual agent's greeting.
                if (customer.log.none { !it.fromCustomer }) {
                    append(customer, SRS, REPLY, srsMessage(GREETING))
                }
                ok()
            }
            "customer/SendTextMessage" -> sendText(customer, TEXT, params, mapOf())
            "srs/SendTextMessageAndHierAndTreewalk" ->
                sendText(customer, SRS, params, mapOf("Classification" to params["Classification"], "Data" to params["Data"]))
            "customer/NotifyTypingPreview" -> ok().also { customer.typed += params["Text"] as String }
            "customer/EndConversation" -> ok().also { end(customer, FROM_CUSTOMER) }
            "customer/SendPictureMessage" -> sendPicture(customer, params, body["BinaryBase64"] as String?)
            "customer/events" -> events(customer, params)
            "customer/getSdkSettings" -> MockResponse().setHeader("Content-Type", "application/json").setBody(SETTINGS_FILE.readText())
            "customer/autocomplete" -> {
                val text = (params["Text"] as String).trim()
                val phrases = PHRASES_FILE.readLines().filter { it.isNotBlank() && !it.startsWith("#") }
                json(mapOf("ResponseId" to UUID.randomUUID().toString(), "Suggestions" to phrases.filter { it.contains(text, true) }.take(5)))
            }
            in account.paths -> account.serve(path, customer, params)
            "srs/GetComponentView" -> flows.componentView(params)
            "customer/resolveLink" -> flows.resolveLink(params)
            in flows.actionPaths -> flows.action(path, params)
            else -> MockResponse().setResponseCode(404)
        }

    private fun sendText(customer: Customer, type: Int, params: Map<String, Any?>, extra: Map<String, Any?>): MockResponse {
        val text = params["Text"] as String? ?: return error(400, "missing_text")
        if (text.length > MAX_TEXT_LENGTH) return error(413, "message_too_large")
        append(customer, type, FROM_CUSTOMER, mapOf("Text" to text, "UIMessageId" to params["UIMessageId"]) + extra.filterValues { it != null })
        if (type == SRS) flows.treewalk(customer, params)
        return ok()
    }

    private fun sendPicture(customer: Customer, params: Map<String, Any?>, base64: String?): MockResponse {
        if (parse(SETTINGS_FILE.readText())["IsPhotoUploadingEnabled"] != true) return error(403, "upload_disabled")
        val bytes = base64?.let { runCatching { Base64.getDecoder().decode(it) }.getOrNull() } ?: return error(400, "bad_picture")
        val mimeType = params["MimeType"] as String?
        val width = (params["PicWidth"] as Number?)?.toInt() ?: 0
        val height = (params["PicHeight"] as Number?)?.toInt() ?: 0
        // The bytes must be the size announced and a picture of the type announced.
        val signature = PICTURE_SIGNATURES[mimeType]
        if (signature == null || bytes.size != (params["FileSize"] as Number?)?.toInt() || width <= 0 || height <= 0 ||
            bytes.size < signature.size || !signature.indices.all { bytes[it] == signature[it] }
        ) {
            return error(400, "bad_picture")
        }
        append(customer, PICTURE, FROM_CUSTOMER, picture(customer, bytes, mimeType!!, width, height))
        return ok()
    }

    /** A page of at most Limit events: those after AfterSeq, those just before BeforeSeq, or the latest. */
    private fun events(customer: Customer, params: Map<String, Any?>): MockResponse {
        val limit = (params["Limit"] as Number).toInt()
        val after = (params["AfterSeq"] as Number?)?.toInt()
        val before = (params["BeforeSeq"] as Number?)?.toInt()
        val page = when {
            after != null -> customer.log.filter { it.seq > after }.take(limit)
            before != null -> customer.log.filter { it.seq < before }.takeLast(limit)
            else -> customer.log.takeLast(limit)
        }
        account.fetched(customer, page)
        return json(mapOf("EventList" to page.map { wire(customer, it) }, "IsLiveChat" to customer.isLiveChat))
    }

    /* The log */

    private fun newCustomer(identifier: String?) = Customer(nextCustomerId++, identifier).also { customers += it }

    private fun joinAgent(customer: Customer) {
        if (!customer.isLiveChat) append(customer, NEW_REP, REPLY, mapOf("RepName" to "Agent"))
    }

    private fun end(customer: Customer, flags: Int) = append(customer, CONVERSATION_END, flags, mapOf())

    private fun append(customer: Customer, type: Int, flags: Int, json: Map<String, Any?>) {
        val event = synchronized(customer) {
            Event(customer.log.size + 1, type, flags, json).also { customer.log += it }
        }
        when (type) {
            NEW_REP -> customer.isLiveChat = true
            CONVERSATION_END -> customer.isLiveChat = false
        }
        push(customer, event)
    }

    private fun push(customer: Customer, event: Event) {
        val frame = "Event|" + mapAdapter.toJson(wire(customer, event))
        customer.sockets.forEach { it.send(frame) }
    }

    private fun wire(customer: Customer, event: Event) = mapOf(
        "CompanyId" to COMPANY_ID, "CustomerId" to customer.id, "EventTime" to event.time, "EventType" to event.type,
        "EphemeralType" to event.ephemeralType, "EventFlags" to event.flags, "EventJSON" to mapAdapter.toJson(event.json),
        "CustomerEventLogSeq" to event.seq,
    )

    private fun srsMessage(text: String) =
        mapOf("ClientMessage" to mapOf("text" to text, "userCanTypeResponse" to true, "quickReplies" to emptyList<Any>()))

    private fun picture(customer: Customer, bytes: ByteArray, mimeType: String, width: Int, height: Int): Map<String, Any?> {
        customer.pictures += bytes
        val secret = UUID.randomUUID().toString()
        // Stored under the address the SDK builds from these fields (ASAPPChatMessageImage).
        fileStore["/customer/${customer.id}/company/$COMPANY_ID/$secret-${width}x$height.${mimeType.substringAfterLast('/')}"] = bytes to mimeType
        return mapOf("FileBucket" to FILE_BUCKET, "FileSecret" to secret, "MimeType" to mimeType, "PicWidth" to width, "PicHeight" to height)
    }

    private val fileStore = ConcurrentHashMap<String, Pair<ByteArray, String>>()

    /** The file bucket's host ([FILE_HOST]): GET answers the pictures of the event logs. */
    val files = Service { request ->
        fileStore[request.path]?.let { (bytes, mimeType) ->
            MockResponse().setHeader("Content-Type", mimeType).setBody(Buffer().write(bytes))
        } ?: MockResponse().setResponseCode(404)
    }

    private fun unauthorized() = error(401, "session_not_found")

    companion object {
        private const val COMPANY_ID = 2001L
        private const val GREETING = "Hi! How can I help you today?"
        private const val FILE_BUCKET = "chat-files"
        const val FILE_HOST = "$FILE_BUCKET.s3.amazonaws.com"
        private const val V1 = "/api/http/v1/"
        private val SETTINGS_FILE = File("stubs/backend/chat-settings.json")
        private val PHRASES_FILE = File("stubs/backend/autocomplete-phrases.txt")
        /** Texts longer than this are refused with {"error":"message_too_large"}. */
        private const val MAX_TEXT_LENGTH = 1000

        // EventType, EventFlags (bit 0: sent by the customer) and EphemeralType values
        const val TEXT = 1
        private const val NEW_REP = 3
        private const val CONVERSATION_END = 4
        const val PICTURE = 5
        const val SRS = 22
        private const val REPLY = 0
        private const val FROM_CUSTOMER = 1
        private const val TYPING_STATUS = 1

        private val PICTURE_SIGNATURES = mapOf(
            "image/jpeg" to byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 0xFF.toByte()),
            "image/png" to byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
        )

        private val streams = RealWebSocket::class.java.getDeclaredField("streams").apply { isAccessible = true }
    }
}
