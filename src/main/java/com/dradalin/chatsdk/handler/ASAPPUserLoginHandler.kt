/*
 * Declares a one-method callback that takes an integer request code and an Activity.
 */
package com.dradalin.chatsdk.handler

import android.app.Activity

interface ASAPPUserLoginHandler {
    fun loginASAPPUser(requestCode: Int, activity: Activity)
}
