package com.dradalin.chatsdk.lib.rx

/**
 * Thrown by mapToResult when a successful response has no body.
 */
object ResponseNoBody : Exception("Response has no body")
