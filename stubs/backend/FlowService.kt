// Stand-in for the chat server's virtual agent and flows, which can't be had here: the replies of its tree
// (flows/replies.json), the component views it serves (flows/views/), the form actions it answers (flows/forms.json),
// the links it resolves (flows/links.json), and a partner's HTTP endpoint (flows/orders.json), all beside this file.
package backend

import okhttp3.HttpUrl
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The virtual agent's side of [chat]. A treewalk (an SRS message with a Classification) is answered
 * with the reply of that node of the tree; GetComponentView answers the named view; an API action
 * (v1/<requestPath>) is checked against its form's required values and answered with an error, a
 * refreshView, a further componentView or a finish; resolveLink answers from the link table; [partner]
 * is the partner host HTTP actions call. Views and answers may name what the form sent as "{name}".
 */
class FlowService(private val chat: ChatService) {

    /** A form action as it reached the backend: its request path and the values sent. */
    class Submission(val path: String, val data: Map<String, Any?>)

    /** The form actions received, in order. */
    val submissions: MutableList<Submission> = CopyOnWriteArrayList()

    /** The request paths of the form actions, as the views' api actions name them. */
    val actionPaths: Set<String> get() = table("forms.json").keys

    /** Posts the reply of [node] of the tree to [customer], as the virtual agent. */
    fun reply(customer: ChatService.Customer, node: String) {
        @Suppress("UNCHECKED_CAST")
        val message = table("replies.json")[node] as Map<String, Any?>? ?: error("no node $node in replies.json")
        chat.postSRS(customer, expand(message))
    }

    /** Asks [customer] whether to go on with the flow they left (the continue-flow sheet): pushed only. */
    fun askToContinue(customer: ChatService.Customer, title: String, text: String, continueText: String, abandonText: String) =
        chat.pushEphemeral(
            customer, CONTINUE_FLOW,
            mapOf("formatVersion" to 1, "title" to title, "text" to text, "continueText" to continueText, "abandonText" to abandonText),
        )

    /** The customer walked the tree to a node: the agent answers with its reply, when the tree has it. */
    internal fun treewalk(customer: ChatService.Customer, params: Map<String, Any?>) {
        val node = params["Classification"] as String? ?: return
        if (node in table("replies.json")) reply(customer, node)
    }

    internal fun componentView(params: Map<String, Any?>): MockResponse {
        val name = params["ComponentView"] as String? ?: return error(400, "missing_component_view")
        return view(name, data(params["Data"]))?.let { json(it) } ?: error(404, "unknown_component_view")
    }

    /**
     * A form's action: a value the form requires that is missing or blank gives the error answer naming
     * each such input; a complete form gets the form's answer, filled with what was sent.
     */
    internal fun action(path: String, params: Map<String, Any?>): MockResponse {
        @Suppress("UNCHECKED_CAST")
        val form = table("forms.json")[path] as Map<String, Any?>
        val data = data(params["Data"])
        submissions += Submission(path, data)
        @Suppress("UNCHECKED_CAST")
        val missing = (form["required"] as Map<String, String>? ?: emptyMap())
            .filterKeys { name -> data[name].let { it == null || it.toString().isBlank() || it == false || it == emptyList<Any>() } }
        if (missing.isNotEmpty()) {
            return json(mapOf("type" to "error", "content" to mapOf("code" to 400, "userMessage" to form["error"], "invalidInputs" to missing)))
        }
        val values = data + ("confirmation" to UUID.randomUUID().toString().take(8).uppercase())
        @Suppress("UNCHECKED_CAST")
        val answer = fill(form["answer"], values) as Map<String, Any?>
        return when (val type = answer["type"]) {
            "refreshView", "componentView" ->
                view(answer["view"] as String, values)?.let { json(mapOf("type" to type, "content" to it)) } ?: error(404, "unknown_component_view")
            "finish" -> json(mapOf("type" to "finish", "content" to mapOf("type" to "finish", "content" to mapOf("nextAction" to answer["nextAction"]))))
            else -> error(500, "bad_form_answer")
        }
    }

    internal fun resolveLink(params: Map<String, Any?>): MockResponse {
        val link = params["Link"] as String? ?: return error(400, "missing_link")
        @Suppress("UNCHECKED_CAST")
        val target = table("links.json")[link] as Map<String, Any?>? ?: return error(404, "unknown_link")
        return json(fill(target, data(params["Data"])) as Map<String, Any?>)
    }

    /**
     * The partner's HTTP endpoint: POST orders/status with {"data":{"orderId"}} answers that order from
     * the order table, a JSON object; an unknown order is a 404 with its {"errorMessage"}.
     */
    val partner = Service { request -> serveOrders(request) }

    private fun serveOrders(request: RecordedRequest): MockResponse {
        val path = HttpUrl.get("https://local" + request.path).encodedPath()
        if (request.method != "POST" || path != "/orders/status") return error(404, "not_found")
        @Suppress("UNCHECKED_CAST")
        val orderId = (parse(request.body.readUtf8())["data"] as Map<String, Any?>?)?.get("orderId") as String?
        @Suppress("UNCHECKED_CAST")
        val order = orderId?.let { table("orders.json")[it] as Map<String, Any?>? }
            ?: return json(mapOf("errorMessage" to "We can't find order $orderId.")).setResponseCode(404)
        return json(mapOf("orderId" to orderId) + order)
    }

    /** A view file, filled with [values]; null when there is none of that name. */
    @Suppress("UNCHECKED_CAST")
    private fun view(name: String, values: Map<String, Any?> = emptyMap()): Map<String, Any?>? =
        File(DIR, "views/$name.json").takeIf { it.isFile }?.let { fill(parse(it.readText()), values) as Map<String, Any?> }

    /** A reply whose attachment names its view(s) gets them in place: {"view"} or {"views": [...]} (a carousel). */
    @Suppress("UNCHECKED_CAST")
    private fun expand(message: Map<String, Any?>): Map<String, Any?> {
        val attachment = message["attachment"] as Map<String, Any?>? ?: return message
        val content = when (attachment["type"]) {
            "carousel" -> mapOf("elements" to (attachment["views"] as List<String>).map { view(it) ?: error("no view $it") })
            else -> view(attachment["view"] as String) ?: error("no view ${attachment["view"]}")
        }
        return message + ("attachment" to attachment - "view" - "views" + ("content" to content))
    }

    /** [value] with each "{name}" in its strings replaced by what [values] hold under that name. */
    private fun fill(value: Any?, values: Map<String, Any?>): Any? = when (value) {
        is String -> PLACEHOLDER.replace(value) { match -> values[match.groupValues[1]]?.let { show(it) } ?: match.value }
        is Map<*, *> -> value.mapValues { fill(it.value, values) }
        is List<*> -> value.map { fill(it, values) }
        else -> value
    }

    /** Whole numbers without ".0" (JSON numbers are read as doubles). */
    private fun show(value: Any): String = if (value is Double && value % 1.0 == 0.0) value.toLong().toString() else value.toString()

    /** Data sent as a JSON string, as the SDK sends it. */
    private fun data(raw: Any?): Map<String, Any?> = (raw as String?)?.let { parse(it) } ?: emptyMap()

    private fun table(name: String): Map<String, Any?> = parse(File(DIR, name).readText()) - "_about"

    private companion object {
        const val CONTINUE_FLOW = 8
        val PLACEHOLDER = Regex("\\{(\\w+)\\}")
        val DIR = File("stubs/backend/flows")
    }
}
