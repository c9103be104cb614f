package com.dradalin.chatsdk.handler

import android.app.Activity

interface ASAPPWebLinkHandler {
    /**
     * Called with the web link and the SDK activity showing it.
     */
    fun handleASAPPWebLink(webLink: String, activity: Activity)
}
