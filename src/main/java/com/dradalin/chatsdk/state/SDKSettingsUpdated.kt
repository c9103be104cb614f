package com.dradalin.chatsdk.state

import com.dradalin.chatsdk.models.SDKSettings

/**
 * The reducer reads this only to set chatState.canDisplayUploadIcon.
 */
data class SDKSettingsUpdated(val sdkSettings: SDKSettings) : Action()
