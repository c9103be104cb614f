/*
 * Describes one outgoing socket request, serializes it into a pipe-delimited frame and times the
 * round trip from two wall-clock stamps the caller records.
 */
package com.dradalin.chatsdk.repository.socket

import org.json.JSONObject

internal class SocketRequest(
    val requestId: Int,
    val path: String,
    val params: Map<String, Any>,
    val metadata: MutableMap<String, Any>,
    val handler: SocketRequestHandler? = null
) {

    private var sentAtTime = 0L
    private var messageReceivedAtTime = 0L

    /**
     * Gives the milliseconds between the two stamps, or -1 until both are recorded; sent at 1000
     * and received at 1250 give 250.
     */
    fun getResponseTime(): Int {
        return if (sentAtTime != 0L && messageReceivedAtTime != 0L) {
            (messageReceivedAtTime - sentAtTime).toInt()
        } else {
            -1
        }
    }

    fun updateSentAtTimeToNow() {
        sentAtTime = System.currentTimeMillis()
    }

    fun updateMessageReceivedAtTimeToNow() {
        messageReceivedAtTime = System.currentTimeMillis()
    }

    fun serialize(): String {
        val jsonMetadata = JSONObject(metadata)
        val jsonParams = JSONObject(params)
        // Joins the fields with pipes in the order path, id, metadata JSON and params JSON.
        return "$path|$requestId|$jsonMetadata|$jsonParams"
    }

    override fun toString(): String {
        return "\n<$TAG> path: $path, requestId: $requestId, metadata: $metadata, params: $params"
    }

    companion object {
        private val TAG = SocketRequest::class.java.simpleName
    }
}
