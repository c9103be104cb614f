package com.dradalin.chatsdk.repository.http

import com.dradalin.chatsdk.ASAPPLog
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody

import okio.Buffer

internal class LogRequestsInterceptor : Interceptor {
    companion object {
        private val TAG = LogRequestsInterceptor::class.java.simpleName
        private val UTF8 = Charset.forName("UTF-8")
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response = chain.proceed(request)

        val responseBody = response.body()
        return if (responseBody != null) {
            // The body can only be read once, so it is buffered and handed on in a new response.
            val buffer = Buffer()
            val source = responseBody.source()
            source.readAll(buffer)

            // Falls back to UTF-8 when there is no content type or it names no charset.
            val charset = responseBody.contentType()?.charset(UTF8) ?: UTF8
            // Reads from a clone so the buffer keeps its bytes for the rebuilt body.
            val responseBodyString = buffer.clone().readString(charset)
            val formatter = GsonBuilder().setPrettyPrinting().create()
            // The body is parsed as JSON and re-serialized only to indent it for the log; a body that
            // is not JSON is logged as it is.
            val prettyJson = try {
                formatter.toJson(formatter.fromJson(responseBodyString, JsonElement::class.java))
            } catch (e: JsonParseException) {
                responseBodyString
            }

            val logString = "Request: ${request.method()} ${request.url()}\n" +
                    "Response Code: ${response.code()}\n$prettyJson"
            ASAPPLog.d(TAG, logString)

            // The new body serves the drained bytes with the original content type and length.
            response.newBuilder().body(ResponseBody.create(responseBody.contentType(), responseBody.contentLength(), buffer)).build()
        } else {
            ASAPPLog.d(TAG, "Tried to log response body, but it was empty")
            response
        }
    }
}
