/*
 * Bundles an authentication status with an accompanying error in one value.
 */
package com.dradalin.chatsdk.repository.auth

internal data class AuthStatusUpdate(
    val status: AuthStatus,
    val error: AuthError
)
