/*
 * Holds immutable connection settings, derives the URL and socket schemes and a customer
 * identifier type, and owns a fresh style config per instance; toString leaves out clientSecret.
 */
package com.dradalin.chatsdk

data class ASAPPConfig(
    val appId: String,
    val apiHostName: String,
    val clientSecret: String,
    val regionCode: String = "US",
    val useUnsafeConnections: Boolean = false
) {

    val urlScheme = "https"
    internal val webSocketScheme = "wss"
    /**
     * For appId "abc" this yields "abc_CUSTOMER_ACCOUNT_ID".
     */
    internal val customerIdentifierType = "${appId}_CUSTOMER_ACCOUNT_ID"

    internal val styleConfig = ASAPPStyleConfig()

    override fun toString(): String {
        val className = javaClass.simpleName
        return "<$className> [apiHostName=$apiHostName, appId=$appId, regionCode=$regionCode]"
    }

}
