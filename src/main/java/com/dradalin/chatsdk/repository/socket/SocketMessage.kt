/*
 * Parses pipe-delimited text frames from the socket into a type, an optional numeric request id
 * and optional content. Two checks compare that content with auth error strings.
 */
package com.dradalin.chatsdk.repository.socket

import com.dradalin.chatsdk.ASAPPLog

internal class SocketMessage(
    val type: SocketMessageType,
    val requestId: Int?,
    val content: String?
) {

    /**
     * Matches only when the whole content equals the string, not when it merely contains it.
     */
    val isInvalidAuthMessage: Boolean
        get() = "invalid_auth" == content

    val isTokenExpiredMessage: Boolean
        get() = "token_expired" == content

    override fun toString(): String {
        return "<$TAG>: type=$type; requestId=$requestId; content=$content;"
    }

    companion object {
        private val TAG = SocketMessage::class.java.simpleName

        fun parse(text: String?): SocketMessage? {
            text ?: return null

            // Text without a pipe is rejected, so a bare type name such as Event yields null.
            val tokens = if (text.contains("|")) {
                text.split("\\|".toRegex(), 2)
            } else {
                ASAPPLog.w(TAG, "parse(): Unable to parse non-tokenized text: $text")
                return null
            }

            // Response and error frames split into at most three parts and events into two, so
            // later pipes stay inside content: Response|7|a|b gives requestId 7 and content a|b.
            val responseTokens = text.split("\\|".toRegex(), 3)
            val type = SocketMessageType.from(tokens[0]) ?: run {
                ASAPPLog.w(TAG, "parse(): Unable to parse type parse text: $text")
                return null
            }

            var content: String? = null
            var requestId: Int? = null

            when (type) {
                SocketMessageType.RESPONSE, SocketMessageType.ERROR -> {
                    // With fewer than three parts, as in Response|7, both requestId and content
                    // stay null.
                    if (responseTokens.size >= 3) {
                        try {
                            // A non-numeric id is logged and leaves requestId null, but content is
                            // still set.
                            requestId = Integer.parseInt(responseTokens[1])
                        } catch (exception: NumberFormatException) {
                            ASAPPLog.e(TAG, "parse(): Unable to parse requestId parse text: $text")
                        }
                        content = responseTokens[2]
                    }
                }
                SocketMessageType.EVENT -> {
                    if (tokens.size >= 2) {
                        content = tokens[1]
                    }
                }
            }

            return SocketMessage(type, requestId, content)
        }
    }
}
