/*
 * Represents a chat user by either a caller-supplied identifier or, when that is null or blank, a
 * random UUID created at construction. The init block sets exactly one of the two identifiers to
 * non-null. validIdentifier, isAnonymousUser, toString and isSameUser all rely on that.
 * Request-context lookups are passed to the supplied provider along with this user.
 */
package com.dradalin.chatsdk

import java.util.UUID

class ASAPPUser(
    identifier: String?,
    val requestContextProvider: ASAPPRequestContextProvider
) {
    val identifier: String?
    private val anonymousIdentifier: String?

    val validIdentifier: String
        get() = if (isAnonymousUser()) anonymousIdentifier!! else identifier!!

    init {
        // Blank input such as "  " is treated like null, so the user becomes anonymous.
        this.identifier = if (identifier == null || identifier.isBlank()) null else identifier
        this.anonymousIdentifier = if (this.identifier == null) createAnonymousIdentifier() else null
    }

    fun isAnonymousUser(): Boolean {
        return this.identifier == null
    }

    override fun toString(): String {
        return if (isAnonymousUser()) {
            "${javaClass.simpleName}[anon-identifier=$anonymousIdentifier]"
        } else {
            "${javaClass.simpleName}[identifier=$identifier]"
        }
    }

    internal fun getContext(refreshContext: Boolean = false): Map<String, Any> {
        ASAPPLog.d(TAG, "(getASAPPRequestContext) refreshContext=$refreshContext")
        return requestContextProvider.getASAPPRequestContext(this, refreshContext)
    }

    /**
     * Two anonymous users built separately never match, because each one generated its own UUID.
     */
    internal fun isSameUser(user: ASAPPUser): Boolean {
        return user.isAnonymousUser() == isAnonymousUser() &&
            user.identifier == identifier &&
            user.anonymousIdentifier == anonymousIdentifier
    }

    private fun createAnonymousIdentifier(): String {
        return UUID.randomUUID().toString()
    }

    companion object {
        private val TAG = ASAPPUser::class.java.simpleName
    }
}
