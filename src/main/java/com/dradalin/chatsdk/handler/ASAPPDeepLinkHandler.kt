package com.dradalin.chatsdk.handler

import android.app.Activity
import org.json.JSONObject

interface ASAPPDeepLinkHandler {
    /**
     * Called with the deep link name, its data (may be null) and the SDK activity showing it.
     */
    fun handleASAPPDeepLink(deepLink: String, data: JSONObject?, activity: Activity)
}
