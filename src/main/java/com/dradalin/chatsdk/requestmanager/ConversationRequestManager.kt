/*
 * Builds and sends the chat client's server requests: each public method packs its arguments, the
 * company id and a request context into a typed body, sends it through one of three Retrofit
 * service proxies, and returns an Rx Single or Completable. Most methods hand a lambda to
 * makeRequestAndReturnSingle or makeRequestAndReturnCompletable, which supply the context.
 * enterChat and uploadMessageAttachment instead build the chain from createContextSingle and
 * subscribe on the injected io scheduler. The config, user and company id are read from their
 * managers each time a request is built. The generic API and HTTP action calls also turn raw reply
 * bodies into actions.
 */
package com.dradalin.chatsdk.requestmanager

import android.net.Uri
import com.dradalin.chatsdk.ASAPPConfig
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPUser
import com.dradalin.chatsdk.actions.ASAPPAPIActionResponse
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.actions.ASAPPActionDeepLink
import com.dradalin.chatsdk.actions.ASAPPActionHTTP
import com.dradalin.chatsdk.actions.ASAPPActionLink
import com.dradalin.chatsdk.actions.ASAPPActionWeb
import com.dradalin.chatsdk.api.ConversationApi
import com.dradalin.chatsdk.api.DeepLinkApi
import com.dradalin.chatsdk.api.SettingsApi
import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.api.model.ApiParams
import com.dradalin.chatsdk.api.model.ApiRequestBody
import com.dradalin.chatsdk.api.model.ApiResponse
import com.dradalin.chatsdk.api.model.AskRequestBody
import com.dradalin.chatsdk.api.model.AskRequestParams
import com.dradalin.chatsdk.api.model.AutocompleteParams
import com.dradalin.chatsdk.api.model.AutocompleteRequestBody
import com.dradalin.chatsdk.api.model.AutocompleteResponse
import com.dradalin.chatsdk.api.model.BaseRequestParams
import com.dradalin.chatsdk.api.model.ComponentViewParams
import com.dradalin.chatsdk.api.model.ComponentViewRequestBody
import com.dradalin.chatsdk.api.model.EndConversationRequestBody
import com.dradalin.chatsdk.api.model.EnterChatParams
import com.dradalin.chatsdk.api.model.EnterChatRequestBody
import com.dradalin.chatsdk.api.model.EventsParams
import com.dradalin.chatsdk.api.model.EventsRequestBody
import com.dradalin.chatsdk.api.model.EventsResponse
import com.dradalin.chatsdk.api.model.GetConversationStatusBody
import com.dradalin.chatsdk.api.model.GetConversationStatusParams
import com.dradalin.chatsdk.api.model.NotifyTypingParams
import com.dradalin.chatsdk.api.model.NotifyTypingRequestBody
import com.dradalin.chatsdk.api.model.PictureMessageParams
import com.dradalin.chatsdk.api.model.PictureMessageRequestBody
import com.dradalin.chatsdk.api.model.ResolveLinkParams
import com.dradalin.chatsdk.api.model.ResolveLinkRequestBody
import com.dradalin.chatsdk.api.model.ResolveLinkResponse
import com.dradalin.chatsdk.api.model.SDKSettingsRequestBody
import com.dradalin.chatsdk.api.model.SRSMessageParams
import com.dradalin.chatsdk.api.model.SRSMessageRequestBody
import com.dradalin.chatsdk.api.model.TextMessageParams
import com.dradalin.chatsdk.api.model.TextMessageRequestBody
import com.dradalin.chatsdk.api.model.UpdateContextRequestBody
import com.dradalin.chatsdk.api.model.UpdateContextRequestParams
import com.dradalin.chatsdk.chatmessages.AutocompleteMetadata
import com.dradalin.chatsdk.lib.rx.ResponseNoBody
import com.dradalin.chatsdk.lib.rx.ResponseStatus
import com.dradalin.chatsdk.lib.rx.mapToCompletable
import com.dradalin.chatsdk.lib.rx.mapToResult
import com.dradalin.chatsdk.lib.rx.mapToStatus
import com.dradalin.chatsdk.lib.rx.tryMapToResult
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.models.SDKSettings
import com.dradalin.chatsdk.repository.http.ASAPPApiV1Error
import com.dradalin.chatsdk.repository.session.SessionManager
import com.dradalin.chatsdk.repository.settings.SettingsManager
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.createContextSingle
import com.dradalin.chatsdk.utils.makeRequestAndReturnCompletable
import com.dradalin.chatsdk.utils.makeRequestAndReturnSingle
import com.dradalin.metrics.MetricsManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.internal.LinkedTreeMap
import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import java.util.HashMap
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import retrofit2.Retrofit

/**
 * Apart from the three service proxies it keeps no fields of its own, so a change of session or
 * user is picked up by the next request built.
 */
@Singleton
internal class ConversationRequestManager @Inject constructor(
    @param:Named("gson") internal val gson: Gson,
    @param:Named("retrofitV1") internal val retrofit: Retrofit,
    private val configManager: ConfigManager,
    internal val metricsManager: MetricsManager,
    private val userManager: UserManager,
    private val sessionManager: SessionManager,
    private val settingsManager: SettingsManager,
    @param:Named("io") private val scheduler: Scheduler
) {

    /**
     * The proxies are created once per instance from the named V1 Retrofit, so all endpoints here
     * share its base URL and converters.
     */
    private val conversationApi = retrofit.create(ConversationApi::class.java)
    private val deepLinkApi = retrofit.create(DeepLinkApi::class.java)
    private val settingsApi = retrofit.create(SettingsApi::class.java)

    fun getConversationStatus(): Single<ASAPPConversationStatus> =
        makeRequestAndReturnSingle(config, user, companyId) { context ->
            val requestBody = GetConversationStatusBody(
                companyId,
                GetConversationStatusParams(context = context)
            )
            // Only the company id and context are sent, and mapToResult converts the reply into
            // the status model.
            conversationApi.getConversationStatus(requestBody)
                .mapToResult()
        }

    fun sendTextMessage(text: String, uiMessageId: String): Single<ResponseStatus> =
        makeRequestAndReturnSingle(config, user, companyId) { context ->
            val params = TextMessageParams(
                text = text,
                uiMessageId = uiMessageId,
                context = context
            )
            val requestBody = TextMessageRequestBody(companyId, params)
            // The metric starts when the lambda builds the request, and the flag is true for users
            // who are not anonymous. Success ends it and any error cancels it, so a failed send
            // records no duration.
            metricsManager.start(Event.SEND_TEXT, !user.isAnonymousUser())
            conversationApi.sendTextMessage(requestBody)
                .mapToStatus(gson)
                .doOnSuccess {
                    metricsManager.end(Event.SEND_TEXT)
                }
                .doOnError {
                    metricsManager.cancel(Event.SEND_TEXT)
                }
        }

    fun notifyTyping(text: String): Completable =
        makeRequestAndReturnCompletable(config, user, companyId) { context ->
            val requestBody = NotifyTypingRequestBody(
                companyId,
                NotifyTypingParams(text = text, context = context)
            )
            conversationApi.notifyTyping(requestBody)
                .mapToCompletable()
        }

    /**
     * Every message field except uiMessageId is nullable and passed through unchanged, and the
     * status is decoded with the shared Gson, as in sendTextMessage.
     */
    fun sendSRSMessage(
        text: String?,
        data: String?,
        classification: String?,
        parentEventLogSeq: Int?,
        autocompleteMetadata: AutocompleteMetadata?,
        uiMessageId: String
    ): Single<ResponseStatus> =
        makeRequestAndReturnSingle(config, user, companyId) { context ->
            val requestBody = SRSMessageRequestBody(
                companyId,
                SRSMessageParams(
                    data = data,
                    text = text,
                    classification = classification,
                    parentEventLogSeq = parentEventLogSeq,
                    metadata = autocompleteMetadata,
                    uiMessageId = uiMessageId,
                    context = context
                )
            )
            conversationApi.sendSRSMessage(requestBody)
                .mapToStatus(gson)
        }

    fun enterChat(proactiveData: String?, asappIntent: Map<String, Any>?): Completable {
        // Proactive data arrives as a JSON string and is parsed inside flatMap. Text that is not
        // valid JSON makes the parser throw there, which fails the Completable. Valid JSON that is
        // not an object, such as an array, is sent as a null trigger.
        return createContextSingle(config, user, companyId, false)
            .flatMap { context ->
                val proactiveJSONData = proactiveData?.let { JsonParser().parse(it) }
                // The intent map goes through Gson's tree conversion. A null map, or one that does
                // not render as a JSON object, leaves the intent null.
                val enterChatRequestBody =
                    EnterChatRequestBody(
                        companyId,
                        EnterChatParams(
                            context = context,
                            proactiveTrigger = proactiveJSONData?.takeIf { it.isJsonObject }?.asJsonObject,
                            intent = asappIntent?.let { gson.toJsonTree(it) }?.takeIf { it.isJsonObject }?.asJsonObject
                        )
                    )
                conversationApi.enterChat(enterChatRequestBody)
            }
            .subscribeOn(scheduler)
            .mapToCompletable()
    }

    fun ask(asappIntent: Map<String, Any>?): Completable {
        // The intent is converted when ask is called, not when the Completable is subscribed, so
        // later changes to the caller's map are not sent.
        val intentJson = asappIntent?.let { gson.toJsonTree(it) }?.takeIf { it.isJsonObject }?.asJsonObject
        return makeRequestAndReturnCompletable(config, user, companyId) { context ->
            val body = AskRequestBody(
                companyId,
                AskRequestParams(
                    context = context,
                    intent = intentJson
                )
            )
            conversationApi.ask(body)
                .mapToCompletable()
        }
    }

    fun endConversation(): Completable {
        // Ending a conversation sends only the context, wrapped in the base params under
        // contextMap.
        return makeRequestAndReturnCompletable(config, user, companyId) { context ->
            val body =
                EndConversationRequestBody(companyId, BaseRequestParams(contextMap = context))
            conversationApi.endConversation(body).mapToCompletable()
        }
    }

    fun uploadMessageAttachment(
        mimeType: String?,
        fileSize: Int,
        picWidth: Int?,
        picHeight: Int?,
        binaryBase64: String
    ): Completable {
        // The image travels inline as a Base64 string next to its size and dimensions. Width,
        // height and MIME type may be null. Even though it comes before flatMap, subscribeOn moves
        // the whole subscription, including context creation, onto the io scheduler.
        return createContextSingle(config, user, companyId, false)
            .subscribeOn(scheduler)
            .flatMap { context ->
                val requestBody = PictureMessageRequestBody(
                    companyId,
                    PictureMessageParams(
                        mimeType = mimeType,
                        fileSize = fileSize,
                        picWidth = picWidth,
                        picHeight = picHeight,
                        context = context
                    ),
                    binaryBase64
                )
                conversationApi.sendPictureMessage(requestBody)
            }
            .mapToCompletable()
    }

    /**
     * componentName names the view to fetch and data is passed as an opaque string. The reply is
     * kept as a Gson JsonObject.
     */
    fun getComponentView(componentName: String, data: String?): Single<JsonObject> {
        return makeRequestAndReturnSingle(config, user, companyId) { context ->
            val params = ComponentViewParams(
                componentView = componentName,
                data = data,
                context = context
            )
            val requestBody = ComponentViewRequestBody(companyId, params)
            conversationApi.getComponentView(requestBody)
                .mapToResult()
        }
    }

    /**
     * The three event queries share getEvents and differ only in which cursor they set: after a
     * sequence number, before one, or neither.
     */
    fun getEventsAfterSeq(afterSeq: Int): Single<EventsResponse> = getEvents(afterSeq = afterSeq)

    fun getEventsBeforeSeq(beforeSeq: Int): Single<EventsResponse> =
        getEvents(beforeSeq = beforeSeq)

    fun getCurrentEvents(): Single<EventsResponse> = getEvents()

    fun getAutocompleteSuggestions(text: String): Single<AutocompleteResponse> {
        return makeRequestAndReturnSingle(config, user, companyId) { context ->
            val requestBody = AutocompleteRequestBody(
                companyId,
                AutocompleteParams(text, context)
            )
            conversationApi.autocomplete(requestBody)
                .mapToResult()
        }
    }

    /**
     * The request goes to a path built at run time rather than a fixed endpoint, and the reply is
     * sorted below into raw or parsed form.
     */
    fun makeApiRequest(
        path: String,
        actionData: HashMap<String, Any>,
        parentEventLogSeq: Int
    ): Single<ApiResponse> {
        return makeRequestAndReturnSingle(config, user, companyId) { context ->
            if (parentEventLogSeq > 0) {
                // This writes into the caller's map, so the key remains there after the call. A
                // sequence number of zero or less is left out.
                actionData[PARAM_KEY_PARENT_EVENT_LOG_SEQ] = parentEventLogSeq
            }
            // addPathSegments splits the path on slashes, so a path of "a/b" yields the base URL
            // followed by v1/a/b.
            val url = retrofit.baseUrl().newBuilder()
                .addPathSegment("v1")
                .addPathSegments(path)
                .build()
            // The whole map is sent as one Gson-stringified value, and its actionTarget entry is
            // also passed separately. A missing key gives null.
            val requestBody = ApiRequestBody(
                companyId,
                ApiParams(
                    ASAPPUtil.gsonStringifyMap(actionData),
                    actionData[PARAM_KEY_ACTION_TARGET],
                    context
                )
            )
            val response = conversationApi.makeApiRequest(url.toString(), requestBody)
                .tryMapToResult(ResponseNoBody)

            // Wrap the raw or parsed response in an ApiResponse.
            response.map {
                // A reply decoded into a LinkedTreeMap is serialized again and parsed with
                // org.json for fromJSON. The bare string "success" is kept raw. Anything else is
                // parsed from its string form, and text that is not a JSON object hands null to
                // fromJSON.
                when (it) {
                    is LinkedTreeMap<*, *> -> {
                        ApiResponse(parsedResponse = ASAPPAPIActionResponse.fromJSON(JSONObject(gson.toJsonTree(it).toString())))
                    }
                    "success" -> {
                        ApiResponse(rawResponse = it.toString())
                    }
                    else -> {
                        val json = try {
                            JSONObject(it.toString())
                        } catch (e: JSONException) {
                            null
                        }
                        val action = ASAPPAPIActionResponse.fromJSON(json)
                        ApiResponse(parsedResponse = action)
                    }
                }
            }
        }
    }

    /**
     * The link's data is sent as a string. A WEB type becomes a browser action on the parsed URI,
     * and an APP type becomes a deep link that carries the returned name and data.
     */
    fun resolveLinkToAction(actionLink: ASAPPActionLink): Single<ASAPPAction> {
        return makeRequestAndReturnSingle(config, user, companyId) { context ->
            val requestBody = ResolveLinkRequestBody(
                companyId,
                ResolveLinkParams(
                    actionLink.link,
                    ASAPPUtil.jsonObjectToString(actionLink.data),
                    context
                )
            )
            deepLinkApi.resolveLink(requestBody)
                .mapToResult()
                .flatMap {
                    when (it.type) {
                        ResolveLinkResponse.LinkType.WEB -> {
                            Single.just(
                                ASAPPActionWeb(
                                    Uri.parse(it.resolvedLink)
                                )
                            )
                        }
                        ResolveLinkResponse.LinkType.APP -> {
                            Single.just(
                                ASAPPActionDeepLink(
                                    name = it.resolvedLink,
                                    data = it.data
                                )
                            )
                        }
                        else -> {
                            ASAPPLog.d(TAG, "Unrecognized type")
                            // Any other link type is a failure the subscribers hear of.
                            Single.error<ASAPPAction>(IllegalStateException("Unrecognized link type ${it.type}"))
                        }
                    }
                }
        }
    }

    /**
     * The body holds only the company id, and the context is unused. retry(2) resubscribes the
     * inner request after an error up to twice, so there are at most three attempts. Only a
     * successful result is stored in the settings manager.
     */
    fun getSDKSettings(): Single<SDKSettings> {
        return makeRequestAndReturnSingle(config, user, companyId) {
            settingsApi.getSDKSettings(SDKSettingsRequestBody(companyId))
                .mapToResult()
                .retry(2)
        }
            .doOnSuccess {
                settingsManager.updateSDKSettings(it)
            }
    }

    /**
     * Passes isUpdateContext = true to the shared helper. This body takes the params first and the
     * company id second, the reverse of the other bodies.
     */
    fun updateContext(): Completable {
        return makeRequestAndReturnCompletable(
            config, user, companyId,
            isUpdateContext = true
        ) { context ->
            val requestBody = UpdateContextRequestBody(
                UpdateContextRequestParams(context),
                companyId
            )
            settingsApi.updateContext(requestBody).mapToCompletable()
        }
    }

    /**
     * Calls the URL taken from the action and resolves to its onResponseAction. A reply sets
     * success to true and, if it parses as a JSON object, also adds a response entry. Errors
     * raised by the request set success to false.
     */
    fun makeHttpRequest(
        asappAction: ASAPPActionHTTP,
        actionData: Map<String, Any>,
        parentEventLogSeq: Int
    ): Single<ASAPPAction> {
        return makeRequestAndReturnSingle(config, user, companyId) { context ->
            ASAPPLog.d(TAG, "actionHttp Making a ${asappAction.requestMethod} request to ${asappAction.url}")
            // The map carries the client type and version, the caller's data, the context and,
            // when it is above zero, the parent sequence number.
            val dataMap = mutableMapOf<String, Any>()
            with(dataMap) {
                put("ASAPP-ClientType", "consumer-android-sdk")
                put("ASAPP-ClientVersion", "7.0.0")
                put(PARAM_KEY_DATA, actionData)
                put(PARAM_KEY_CONTEXT, context)
                if (parentEventLogSeq > 0) {
                    put(PARAM_KEY_PARENT_EVENT_LOG_SEQ, parentEventLogSeq)
                }
            }

            // Only GET selects the GET call, and every other request method is sent as a POST.
            val request =
                if (asappAction.requestMethod == ASAPPActionHTTP.RequestMethod.GET) {
                    conversationApi.makeHttpGetRequest(asappAction.url, dataMap)
                } else {
                    conversationApi.makeHttpPostRequest(asappAction.url, dataMap)
                }

            request.map { response ->
                val httpAction = asappAction.onResponseAction
                // Reading the body consumes it, so it is parsed once here. Success is set to true
                // even when the text is not a JSON object and no response entry is added.
                val responseJSON = getHttpResponseJSON(response)
                if (responseJSON == null) {
                    ASAPPLog.e(TAG, "\n Unable to parse response = $response")
                } else {
                    ASAPPLog.d(TAG, "\n HTTP Action Response JSON = $responseJSON")
                    httpAction.injectData(PARAM_KEY_RESPONSE, responseJSON)
                }
                httpAction.injectData(PARAM_KEY_SUCCESS, true)
                httpAction
            }
                .onErrorReturn {
                    // Any error in the request chain, HTTP failures included, is replaced by the
                    // action with success set to false, so subscribers get a result instead of an
                    // error.
                    ASAPPLog.e(TAG, "onError http post failed", it)
                    val httpAction = asappAction.onResponseAction
                    httpAction.injectData(PARAM_KEY_SUCCESS, false)

                    // An error message is added only when getApiError can decode an HTTP error
                    // body. A decoded error without a message sends "Unknown error".
                    val apiError = getApiError(it)
                    if (apiError != null) {
                        httpAction.injectData(PARAM_KEY_RESPONSE, apiError.errorMessage ?: "Unknown error")
                    }
                    httpAction
                }
        }
    }

    /**
     * Consumes the body and returns null when its text is not a JSON object, such as an array or
     * plain text.
     */
    internal fun getHttpResponseJSON(response: ResponseBody): JSONObject? {
        return try {
            JSONObject(response.string())
        } catch (e: JSONException) {
            null
        }
    }

    /**
     * Returns null for anything but a Retrofit HttpException. For those, the error body is decoded
     * with Gson: a missing body gives null, and malformed JSON is logged and gives null.
     */
    internal fun getApiError(e: Throwable): ASAPPApiV1Error? {
        return if (e !is HttpException) {
            null
        } else {
            try {
                gson.fromJson(e.response()?.errorBody()?.string(), ASAPPApiV1Error::class.java)
            } catch (e: JsonParseException) {
                ASAPPLog.w(TAG, "getApiError ", e)
                null
            }
        }
    }

    /**
     * Both cursors default to null, so the public wrappers send at most one of them. Each page
     * asks for up to EVENT_PAGE_LIMIT events.
     */
    private fun getEvents(
        beforeSeq: Int? = null,
        afterSeq: Int? = null
    ): Single<EventsResponse> {
        return makeRequestAndReturnSingle(config, user, companyId) { context ->
            val requestBody = EventsRequestBody(
                companyId,
                EventsParams(
                    beforeSeq = beforeSeq,
                    afterSeq = afterSeq,
                    limit = EVENT_PAGE_LIMIT,
                    context = context
                )
            )
            conversationApi.getEvents(requestBody)
                .mapToResult()
        }
    }

    private val config: ASAPPConfig
        get() = configManager.config

    private val user: ASAPPUser
        get() = userManager.user

    /**
     * Falls back to 0 when there is no current session, so any request built then carries a
     * company id of 0.
     */
    internal val companyId: Long
        get() = sessionManager.currentSession?.companyId ?: 0

    companion object {
        internal val TAG: String = ConversationRequestManager::class.java.simpleName

        /**
         * These keys are written into HTTP action data and request maps.
         */
        private const val PARAM_KEY_SUCCESS = "success"
        private const val PARAM_KEY_RESPONSE = "response"
        private const val PARAM_KEY_PARENT_EVENT_LOG_SEQ = "parentEventLogSeq"
        private const val PARAM_KEY_ACTION_TARGET = "actionTarget"
        private const val PARAM_KEY_CONTEXT = "context"
        private const val PARAM_KEY_DATA = "data"

        /**
         * The largest number of events asked for in one page.
         */
        private const val EVENT_PAGE_LIMIT = 100
    }
}
