/*
 * Declares the Retrofit calls behind a chat conversation: asking, autocomplete, entering and
 * ending chat, sending text, picture and SRS messages, typing previews, and fetching events,
 * status and component views. Calls wrapped in Response deliver a non-2xx status as a value the
 * caller must check, and Void marks those whose body is not read. Three generic calls at the end
 * target caller-supplied URLs.
 */
package com.dradalin.chatsdk.api

import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.api.model.ApiRequestBody
import com.dradalin.chatsdk.api.model.AskRequestBody
import com.dradalin.chatsdk.api.model.AutocompleteRequestBody
import com.dradalin.chatsdk.api.model.AutocompleteResponse
import com.dradalin.chatsdk.api.model.ComponentViewRequestBody
import com.dradalin.chatsdk.api.model.EndConversationRequestBody
import com.dradalin.chatsdk.api.model.EnterChatRequestBody
import com.dradalin.chatsdk.api.model.EventsRequestBody
import com.dradalin.chatsdk.api.model.EventsResponse
import com.dradalin.chatsdk.api.model.GetConversationStatusBody
import com.dradalin.chatsdk.api.model.NotifyTypingRequestBody
import com.dradalin.chatsdk.api.model.PictureMessageRequestBody
import com.dradalin.chatsdk.api.model.SRSMessageRequestBody
import com.dradalin.chatsdk.api.model.TextMessageRequestBody
import com.google.gson.JsonObject
import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

internal interface ConversationApi {

    @POST("v1/customer/ask")
    fun ask(@Body body: AskRequestBody): Single<Response<Void>>

    @POST("v1/customer/autocomplete")
    fun autocomplete(@Body body: AutocompleteRequestBody): Single<Response<AutocompleteResponse>>

    @POST("v1/customer/EndConversation")
    fun endConversation(@Body body: EndConversationRequestBody): Single<Response<Void>>

    @POST("v1/customer/enterChat")
    fun enterChat(@Body body: EnterChatRequestBody): Single<Response<Void>>

    /**
     * Returned as a raw JsonObject, so callers pick fields out themselves.
     */
    @POST("v1/srs/GetComponentView")
    fun getComponentView(@Body body: ComponentViewRequestBody): Single<Response<JsonObject>>

    @POST("v1/customer/pushchatstatus")
    fun getConversationStatus(@Body body: GetConversationStatusBody): Single<Response<ASAPPConversationStatus>>

    @POST("v1/customer/events")
    fun getEvents(@Body body: EventsRequestBody): Single<Response<EventsResponse>>

    @POST("v1/customer/NotifyTypingPreview")
    fun notifyTyping(@Body body: NotifyTypingRequestBody): Single<Response<Void>>

    @POST("v1/customer/SendPictureMessage")
    fun sendPictureMessage(@Body body: PictureMessageRequestBody): Single<Response<Void>>

    @POST("v1/srs/SendTextMessageAndHierAndTreewalk")
    fun sendSRSMessage(@Body body: SRSMessageRequestBody): Single<Response<Void>>

    @POST("v1/customer/SendTextMessage")
    fun sendTextMessage(@Body body: TextMessageRequestBody): Single<Response<Void>>

    /**
     * The given URL overrides the base URL and map values become query parameters; without a
     * Response wrapper, a non-2xx status fails the Single with an HttpException.
     */
    @GET
    fun makeHttpGetRequest(@Url url: String, @QueryMap data: Map<String, Any>): Single<ResponseBody>

    /**
     * Any body object is serialized by the configured converter; HTTP errors fail the Single as in
     * the GET variant.
     */
    @POST
    fun makeHttpPostRequest(@Url url: String, @Body data: Any): Single<ResponseBody>

    /**
     * Keeps the Response, so the caller checks the status; the body is parsed with no specific
     * target type.
     */
    @POST
    fun makeApiRequest(@Url url: String, @Body body: ApiRequestBody): Single<Response<Any>>
}
