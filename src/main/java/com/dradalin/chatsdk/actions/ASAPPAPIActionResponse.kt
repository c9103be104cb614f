/*
 * Wraps an API action reply that is parsed from JSON with a type string and an optional content
 * object. fromJSON maps the type string to Type and hands the content to the constructor. The
 * constructor fills at most one of view, finishAction or error, depending on the type. All three
 * stay null when the content is missing.
 */
package com.dradalin.chatsdk.actions

import org.json.JSONObject

class ASAPPAPIActionResponse(val type: Type, content: JSONObject?) {
    var view: JSONObject? = null
        private set
    var finishAction: ASAPPActionFinish? = null
        private set
    var error: ASAPPAPIActionResponseError? = null
        private set

    init {
        content?.let {
            when (type) {
                Type.ERROR -> {
                    this.error = ASAPPAPIActionResponseError(it)
                }
                Type.FINISH -> {
                    // finishAction is set only when the content parses as an action whose type is
                    // FINISH; any other result leaves it null.
                    ASAPPAction.fromJSON(it)?.takeIf { action ->
                        action.type == ASAPPAction.Type.FINISH
                    }?.let { action ->
                        finishAction = action as ASAPPActionFinish
                    }
                }
                Type.COMPONENT_VIEW,
                Type.REFRESH_VIEW -> {
                    this.view = it
                }
                else -> {
                    // UNKNOWN types also keep the raw content as view, so callers must check type
                    // and not just whether view is set.
                    this.view = it
                }
            }
        }
    }

    enum class Type {
        /* The API gave us a response that we couldn't parse. */
        UNKNOWN,

        /* The API gave us a response to close the SDK screen. */
        FINISH,

        /* The API gave us a response to refresh the current view. */
        REFRESH_VIEW,

        /* The API gave us a componentView. */
        COMPONENT_VIEW,

        ERROR;

        companion object {
            /**
             * Matching is exact and case-sensitive. A missing "type" key reaches this as an empty
             * string from optString and gives UNKNOWN.
             */
            fun fromString(typeString: String): Type {
                return when (typeString) {
                    "refreshView" -> REFRESH_VIEW
                    "finish" -> FINISH
                    "error" -> ERROR
                    "componentView" -> COMPONENT_VIEW
                    else -> UNKNOWN
                }
            }
        }
    }

    companion object {
        fun fromJSON(json: JSONObject?): ASAPPAPIActionResponse? {
            if (json == null) return null
            val type = Type.fromString(json.optString("type"))
            val content = json.optJSONObject("content")
            return ASAPPAPIActionResponse(type, content)
        }
    }
}
