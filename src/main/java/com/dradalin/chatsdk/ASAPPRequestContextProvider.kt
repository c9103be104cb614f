package com.dradalin.chatsdk

/**
 * Supplies the request context sent with every request made for a user. refreshContext is true
 * when the server asked for a fresh context (for example after an expired token).
 */
interface ASAPPRequestContextProvider {
    fun getASAPPRequestContext(user: ASAPPUser, refreshContext: Boolean): Map<String, Any>
}
