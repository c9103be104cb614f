package com.dradalin.metrics.interceptor

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.Okio

/**
 * Sends each request body gzipped, marked with "Content-Encoding: gzip".
 */
class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // A request without a body goes out unchanged.
        val body = request.body() ?: return chain.proceed(request)
        val gzipped = request.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(request.method(), gzip(body))
            .build()
        return chain.proceed(gzipped)
    }

    private fun gzip(body: RequestBody): RequestBody = object : RequestBody() {
        override fun contentType(): MediaType? = body.contentType()

        // The compressed length is known only once written.
        override fun contentLength(): Long = -1

        override fun writeTo(sink: BufferedSink) {
            val gzipSink = Okio.buffer(GzipSink(sink))
            body.writeTo(gzipSink)
            gzipSink.close()
        }
    }
}
