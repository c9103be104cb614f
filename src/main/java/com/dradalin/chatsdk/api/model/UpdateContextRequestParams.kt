/*
 * Params carrying only context, which is passed straight to the base params.
 */
package com.dradalin.chatsdk.api.model

class UpdateContextRequestParams(
    context: Map<String, Any>
) : BaseRequestParams(context)
