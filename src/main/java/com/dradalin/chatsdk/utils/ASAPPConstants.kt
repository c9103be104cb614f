/*
 * Groups constants used across the SDK: client type and version values, string keys for request
 * metadata and extras, request codes, and the image file extension; DeviceType maps each device
 * kind to its lowercase description.
 */
package com.dradalin.chatsdk.utils

internal object ASAPPConstants {

    const val CLIENT_TYPE = "consumer-android-sdk"
    const val CLIENT_VERSION = "7.0.0"

    const val PROACTIVE_TRIGGER = "ProactiveTrigger"
    const val UNREAD_MESSAGES = "UnreadMessages"

    const val CLIENT_VERSION_KEY = "ASAPP-ClientVersion"
    const val CLIENT_TYPE_KEY = "ASAPP-ClientType"
    const val CLIENT_REGION_CODE_KEY = "ASAPP-RegionCode"
    const val CLIENT_SECRET_KEY = "ASAPP-ClientSecret"
    const val CLIENT_COMPANY_MARKER_KEY = "ASAPP-CompanyMarker"
    const val PARTNER_APP_VERSION_KEY = "ASAPP-PartnerAppVersion"
    const val LEGACY_TOKEN_KEY = "access_token"

    const val DEVICE_TYPE_KEY = "ASAPP-ClientDevice"

    const val USER_AGENT_KEY = "User-Agent"

    const val IS_LIVE_CHAT = "IsLiveChat"
    const val HEADER_AUTHORIZATION = "Authorization"
    const val REQUEST_USER_LOGIN = 5112

    const val ANALYTICS = "partnerAnalytics"

    const val AUTHORIZATION_BEARER = "Bearer"

    /**
     * The description is the string form of each device kind; the enum name itself is not that
     * string.
     */
    enum class DeviceType(val description: String) {
        DEVICE_MOBILE("mobile"),
        DEVICE_TABLET("tablet"),
        DEVICE_TV("tv");
    }

    /**
     * Stored without a leading dot; ASAPPMediaUtil adds the dot when it builds file names such as
     * img_<millis>.jpg.
     */
    const val IMAGE_FILE_EXTENSION = "jpg"

    const val REQUEST_CODE_GET_MEDIA = 1001
}
