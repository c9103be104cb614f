package com.dradalin.chatsdk.repository.session

/**
 * Signals that no valid session could be obtained for a request.
 */
internal object NoSessionException : Exception("No valid session")
