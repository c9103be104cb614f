/*
 * Persists the chat session, device and SDK settings in Hawk under fixed keys. Session and device
 * objects are handed to Hawk directly, while settings are stored as a JSON string produced by
 * Gson. Save and delete methods return Hawk's Boolean result unchanged.
 */
package com.dradalin.chatsdk.repository.storage

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.models.SDKSettings
import com.dradalin.chatsdk.repository.device.ASAPPDevice
import com.dradalin.chatsdk.repository.session.ASAPPSession
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk
import javax.inject.Singleton

@Singleton
class Storage(private val gson: Gson) {

    fun getSession(): ASAPPSession? {
        return Hawk.get(KEY_SESSION)
    }

    fun saveSession(session: ASAPPSession): Boolean {
        return Hawk.put(KEY_SESSION, session)
    }

    fun clearSession(): Boolean {
        return Hawk.delete(KEY_SESSION)
    }

    fun getASAPPDevice(): ASAPPDevice? {
        return Hawk.get(KEY_DEVICE)
    }

    fun saveASAPPDevice(device: ASAPPDevice): Boolean {
        return Hawk.put(KEY_DEVICE, device)
    }

    fun removeASAPPDevice(): Boolean {
        return Hawk.delete(KEY_DEVICE)
    }

    fun getSDKSettings(): SDKSettings? {
        // A missing key yields null without any parsing. A parse failure is logged with the raw
        // string and also yields null, so callers treat corrupt settings the same as absent ones.
        val settingsString: String? = Hawk.get(KEY_SETTINGS)
        return settingsString?.run {
            try {
                gson.fromJson(settingsString, SDKSettings::class.java)
            } catch (exception: Exception) {
                ASAPPLog.e(TAG, "Error while GSON.fromJson: $exception.\n" +
                        "Settings: $settingsString")
                null
            }
        }
    }

    fun saveSDKSettings(sdkSettings: SDKSettings): Boolean {
        // The settings are stored as a JSON string because getSDKSettings reads the value back as
        // a String and parses it with the same Gson instance.
        return Hawk.put(KEY_SETTINGS, gson.toJson(sdkSettings))
    }

    companion object {
        private val TAG = Storage::class.java.simpleName
        /**
         * These keys are shared by every read and write, so renaming one leaves data stored under
         * the old key unreachable.
         */
        private const val KEY_SETTINGS = "chat.settings"
        private const val KEY_SESSION = "chat.session"
        private const val KEY_DEVICE = "chat.device"
    }
}
