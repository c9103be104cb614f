/*
 * Params that carry only context and have no fields of their own.
 */
package com.dradalin.chatsdk.api.model

class GetConversationStatusParams(context: Map<String, Any>) : BaseRequestParams(context)
