/*
 * Holds the SDK settings for this singleton: they are read from Storage once at construction and
 * written back through updateSDKSettings, so memory and storage keep the same value.
 */
package com.dradalin.chatsdk.repository.settings

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.models.SDKSettings
import com.dradalin.chatsdk.repository.storage.Storage
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SettingsManager @Inject constructor(
    private val storage: Storage
) {
    /**
     * A null from storage yields a default SDKSettings, and the private setter means every later
     * change goes through updateSDKSettings.
     */
    var sdkSettings: SDKSettings = storage.getSDKSettings() ?: SDKSettings()
        private set

    /**
     * Updates sdk settings in storage.
     *
     * @param settings The SDKSettings object
     */
    fun updateSDKSettings(settings: SDKSettings) {
        ASAPPLog.d(TAG, "(updateSDKSettings) updated $settings")
        sdkSettings = settings
        storage.saveSDKSettings(settings)
    }

    companion object {
        private val TAG = SettingsManager::class.java.simpleName
    }
}
