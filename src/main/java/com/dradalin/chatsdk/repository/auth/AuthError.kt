/*
 * Fixed set of authentication error kinds, including a NO_ERROR value.
 */
package com.dradalin.chatsdk.repository.auth

internal enum class AuthError {
    NO_ERROR, TOKEN_EXPIRED_ERROR, AUTH_INVALID, ERROR_WITH_RETRY
}
