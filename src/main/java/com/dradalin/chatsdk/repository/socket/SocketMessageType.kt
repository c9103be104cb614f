/*
 * Maps the leading type token of a socket frame to an enum by exact, case-sensitive match; null or
 * any other text yields null, and parse then drops the frame.
 */
package com.dradalin.chatsdk.repository.socket

enum class SocketMessageType {
    RESPONSE, ERROR, EVENT;

    companion object {
        fun from(text: String?): SocketMessageType? {
            return when (text) {
                "Response" -> {
                    RESPONSE
                }
                "ResponseError" -> {
                    ERROR
                }
                "Event" -> {
                    EVENT
                }
                else -> null
            }
        }
    }
}
