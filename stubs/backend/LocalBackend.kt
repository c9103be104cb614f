// Stand-in for the servers the SDK talks to, which can't be had here: a small working local backend.
// One TLS MockWebServer that is also the JVM's HTTPS proxy, so the SDK keeps its own URLs and reaches it by settings alone.
package backend

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import okhttp3.tls.HandshakeCertificates
import okhttp3.tls.HeldCertificate
import java.io.Closeable
import java.io.File
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.logging.Level
import java.util.logging.Logger

/** A server behind the backend: answers the requests routed to its host name. */
fun interface Service {
    fun serve(request: RecordedRequest): MockResponse
}

/**
 * Serves the hosts the SDK derives from [apiHostName] (which needs a dot, e.g. chat.example.test).
 * [start] points the JVM at it: https.proxyHost/https.proxyPort name this server, which answers each
 * CONNECT by upgrading the tunnel to TLS with a certificate naming the hosts, and
 * javax.net.ssl.trustStore holds that certificate. Start it before the SDK builds its clients.
 */
class LocalBackend(apiHostName: String) : Dispatcher(), Closeable {
    val apiHost = apiHostName.substringBefore(':')

    /** The metrics host: "-frontend" after the first label of the API host. */
    val metricsHost = apiHost.substringBefore('.') + "-frontend." + apiHost.substringAfter('.')

    val metrics = MetricsService()

    val chat = ChatService()

    /** The routing point: the service answering each host name. */
    val services: MutableMap<String, Service> = ConcurrentHashMap(mapOf(metricsHost to metrics, apiHost to chat))

    init {
        // The partner host the flows' HTTP actions call (FlowService.partner).
        val partnerHost = "partner." + apiHost.substringAfter('.')
        services[partnerHost] = chat.flows.partner
        services[ChatService.FILE_HOST] = chat.files
    }

    /**
     * While false, every CONNECT is refused (502), as a proxy does when the host can't be reached, and a
     * request on a connection already open closes it. (Open WebSockets stay: see ChatService.dropSockets.)
     */
    @Volatile
    var reachable = true

    private val server = MockWebServer()
    private val trustStore = File.createTempFile("local-backend", ".p12")

    fun start(): LocalBackend {
        val certificate = HeldCertificate.Builder()
            .commonName(apiHost)
            .addSubjectAlternativeName(apiHost)
            .addSubjectAlternativeName(metricsHost)
            .addSubjectAlternativeName("*." + apiHost.substringAfter('.')) // other hosts a test adds to services
            .addSubjectAlternativeName(ChatService.FILE_HOST)
            .build()
        server.useHttps(HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true)
        server.dispatcher = this
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING // no line per request
        server.start()
        KeyStore.getInstance("PKCS12").apply {
            load(null, null)
            setCertificateEntry("local-backend", certificate.certificate())
            trustStore.outputStream().use { store(it, PASSWORD.toCharArray()) }
        }
        settings().forEach { (key, value) -> System.setProperty(key, value) }
        return this
    }

    override fun close() {
        settings().keys.forEach { System.clearProperty(it) }
        server.shutdown()
        trustStore.delete()
    }

    private fun settings() = mapOf(
        "https.proxyHost" to server.hostName,
        "https.proxyPort" to server.port.toString(),
        "javax.net.ssl.trustStore" to trustStore.path,
        "javax.net.ssl.trustStoreType" to "PKCS12",
        "javax.net.ssl.trustStorePassword" to PASSWORD,
    )

    override fun dispatch(request: RecordedRequest): MockResponse = when {
        request.method == "CONNECT" ->
            if (reachable) MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)
            else MockResponse().setResponseCode(502)
        !reachable -> MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST)
        else -> services[hostOf(request)]?.serve(request) ?: MockResponse().setResponseCode(404)
    }

    /** MockWebServer upgrades a tunnel to TLS only when the policy it sees before the CONNECT says so. */
    override fun peek(): MockResponse = MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END)

    /**
     * The host the client asked for: HTTP/2 names it in ":authority", HTTP/1.1 in "Host" (the
     * request URL MockWebServer records names the local socket instead).
     */
    private fun hostOf(request: RecordedRequest): String? =
        (request.getHeader(":authority") ?: request.getHeader("Host"))?.substringBefore(':')

    private companion object {
        const val PASSWORD = "local-backend"
    }
}

/* The services' JSON: objects read and written as maps (nulls written). */

internal val mapAdapter: JsonAdapter<Map<String, Any?>> = Moshi.Builder().build().adapter<Map<String, Any?>>(
    Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)
).serializeNulls()

internal fun json(body: Map<String, Any?>): MockResponse =
    MockResponse().setHeader("Content-Type", "application/json").setBody(mapAdapter.toJson(body))

internal fun error(code: Int, error: String): MockResponse = json(mapOf("error" to error)).setResponseCode(code)

internal fun ok(): MockResponse = MockResponse().setResponseCode(200)

internal fun parse(text: String): Map<String, Any?> = if (text.isBlank()) emptyMap() else mapAdapter.fromJson(text)!!
