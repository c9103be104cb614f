/*
 * Authentication state: unauthenticated, authentication in progress, or authenticated.
 */
package com.dradalin.chatsdk.repository.auth

internal enum class AuthStatus {
    UNAUTHENTICATED, AUTHENTICATING, AUTHENTICATED
}
