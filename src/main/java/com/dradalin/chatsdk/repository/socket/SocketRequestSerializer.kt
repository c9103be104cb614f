/*
 * Builds SocketRequest objects, each with the next sequential integer id, a params map that starts
 * with a fresh random UUID, and a metadata map holding the session's company id when one is set;
 * the session is read at build time, so set it before creating requests.
 */
package com.dradalin.chatsdk.repository.socket

import com.dradalin.chatsdk.repository.session.ASAPPSession
import java.util.UUID

internal class SocketRequestSerializer {
    var session: ASAPPSession? = null
    var mergeSession: ASAPPSession? = null
    private var currentRequestId: Int = 1

    fun createRequest(
        path: String,
        params: Map<String, Any>? = null,
        handler: SocketRequestHandler? = null
    ): SocketRequest {
        return SocketRequest(
            requestId = getNextRequestId(),
            path = path,
            params = mutableMapOf<String, Any>().also {
                it[KEY_REQUEST_UUID] = UUID.randomUUID().toString()
                // Caller params are copied after the UUID, so a caller key equal to
                // KEY_REQUEST_UUID replaces the generated value.
                params?.let { params -> it.putAll(params) }
            },
            metadata = mutableMapOf<String, Any>().also { addMetadataToMap(it) },
            handler = handler
        )
    }

    private fun getNextRequestId(): Int {
        return currentRequestId++
    }

    private fun addMetadataToMap(metadata: MutableMap<String, Any>) {
        if (session?.companyId != null) {
            metadata[KEY_COMPANY_ID] = session?.companyId ?: throw NullPointerException()
        }
    }

    companion object {

        private const val KEY_COMPANY_ID = "CompanyId"
        private const val KEY_REQUEST_UUID = "RequestId"
    }
}
