package com.dradalin.chatsdk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dradalin.chatsdk.activities.ASAPPChatActivity
import com.dradalin.chatsdk.api.model.ASAPPConversationStatus
import com.dradalin.chatsdk.handler.ASAPPChatEventHandler
import com.dradalin.chatsdk.handler.ASAPPConversationStatusListener
import com.dradalin.chatsdk.handler.ASAPPDeepLinkHandler
import com.dradalin.chatsdk.handler.ASAPPUserLoginHandler
import com.dradalin.chatsdk.handler.ASAPPWebLinkHandler
import com.dradalin.chatsdk.lib.dagger.DaggerSDKComponent
import com.dradalin.chatsdk.lib.dagger.SDKComponent
import com.dradalin.chatsdk.lib.dagger.SDKModule
import com.dradalin.chatsdk.lib.deserializer.RedactionRuleTypeDeserializer
import com.dradalin.chatsdk.lib.deserializer.RedactionRuleTypeSerializer
import com.dradalin.chatsdk.lib.deserializer.SearchRegexDeserializer
import com.dradalin.chatsdk.lib.deserializer.SearchRegexSerializer
import com.dradalin.chatsdk.metrics.Count
import com.dradalin.chatsdk.metrics.Event
import com.dradalin.chatsdk.models.RedactionRuleType
import com.dradalin.chatsdk.models.SearchRegex
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.repository.device.DeviceManager
import com.dradalin.chatsdk.requestmanager.ConfigManager
import com.dradalin.chatsdk.requestmanager.ConversationRequestManager
import com.dradalin.chatsdk.requestmanager.UserManager
import com.dradalin.chatsdk.utils.ASAPPConstants
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.ActivityLifecycleTracker
import com.dradalin.metrics.MetricsManager
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import javax.inject.Inject

/**
 * The main driver class for the SDK
 *
 * @property user The user to set for the current SDK session. Defaults to an anonymous user.
 *
 * Note: in the event that a user who is currently logged in with the partner logs out, the partner should set an
 * Anonymous user on the SDK. No conversation data will be lost if a user logs out and logs back in, unless
 * [ASAPP.clearSession] is called.
 *
 * Call ASAPP.instance.openChat to launch the chat activity.
 * */
class ASAPP private constructor(
    config: ASAPPConfig
) {
    private lateinit var graph: SDKComponent

    /**
     * The constructor value is stored without running this setter, so the config manager is only
     * told about later changes, and only when the new config is not equal to the current one.
     */
    var config = config
        set(value) {
            if (value == field) {
                ASAPPLog.d(TAG, "Config same as current config. No-op")
                return
            }
            ASAPPLog.d(TAG, "config set")
            metricsManager.count(Count.CHAT_SET_CONFIG)
            field = value
            configManager.updateConfig(value)
        }

    /**
     * The initial anonymous user bypasses this setter, so userManager is not told about it.
     * Sameness is decided by isSameUser, not by equals.
     */
    var user: ASAPPUser = anonymousUser()
        set(value) {
            if (field.isSameUser(value)) {
                ASAPPLog.d(TAG, "User same as current user. No-op")
                return
            }
            ASAPPLog.d(TAG, "user set")
            metricsManager.count(Count.CHAT_SET_USER)
            field = value
            userManager.updateUser(value)
        }

    /** The deep link handler for the SDK. This attribute can be set and unset as needed for the chat. */
    var deepLinkHandler: ASAPPDeepLinkHandler? = null
        set(value) {
            ASAPPLog.d(TAG, "deepLinkHandler set")
            field = value
        }

    /** The web link handler for the SDK. This attribute can be set and unset as needed for the chat. */
    var webLinkHandler: ASAPPWebLinkHandler? = null
        set(value) {
            ASAPPLog.d(TAG, "webLinkHandler set")
            field = value
        }

    /** The user login handler for the SDK. This attribute can be set and unset as needed for the chat. */
    var userLoginHandler: ASAPPUserLoginHandler? = null
        set(value) {
            ASAPPLog.d(TAG, "userLoginHandler set")
            field = value
        }

    /** The chat event handler for the SDK. This attribute can be set and unset as needed for the chat. */
    var chatEventHandler: ASAPPChatEventHandler? = null
        set(value) {
            ASAPPLog.d(TAG, "chatEventHandler set")
            field = value
        }

    /** The style resource used for the chat. Setting it clears the cached chat events. */
    var theme: Int = R.style.ASAPPTheme_Chat
        set(value) {
            ASAPPLog.d(TAG, "theme set")
            field = value
            // This runs on every assignment, even with the same style, and drops the cached chat
            // events.
            chatRepository.clearCachedEvents()
        }

    val doesASAPPActivityExist: Boolean
        get() = activityLifecycleTracker.doesASAPPActivityExist

    @Inject
    internal lateinit var chatRepository: ChatRepository

    @Inject
    internal lateinit var configManager: ConfigManager

    @Inject
    internal lateinit var deviceManager: DeviceManager

    @Inject
    internal lateinit var conversationRequestManager: ConversationRequestManager

    @Inject
    internal lateinit var userManager: UserManager

    @Inject
    internal lateinit var metricsManager: MetricsManager

    @Inject
    internal lateinit var activityLifecycleTracker: ActivityLifecycleTracker

    internal var deviceType: ASAPPConstants.DeviceType = ASAPPConstants.DeviceType.DEVICE_MOBILE

    private lateinit var partnerAppVersion: String

    private fun init(application: Application, sdkModule: SDKModule) {
        // Injection has to run before anything else here: the lifecycle tracker and every lateinit
        // manager come from the graph.
        graph = DaggerSDKComponent.builder().sDKModule(sdkModule).build()
        graph.inject(this)
        // The tracker only sees activities created after this registration, so
        // doesASAPPActivityExist reflects nothing from before init.
        application.registerActivityLifecycleCallbacks(activityLifecycleTracker)
        partnerAppVersion = ASAPPUtil.getPartnerAppVersion(application)
        deviceType = ASAPPUtil.getDeviceType(application)
    }

    /**
     * Clear the user's session and associated objects. Call this method after a user logs out using your
     * implementation/client app.
     * */
    fun clearSession() {
        // The current user is left in place. Only the repository session and the device
        // registration are cleared.
        ASAPPLog.d(TAG, "clearSession")
        metricsManager.count(Count.CHAT_CLEAR_SESSION)
        chatRepository.clearSession()
        deviceManager.clearDevice()
    }

    /**
     * Returns the current style configuration associated with the SDK session.
     *
     * @return The current session style configuration.
     */
    fun getStyleConfig(): ASAPPStyleConfig {
        ASAPPLog.d(TAG, "getStyleConfig")
        return this.config.styleConfig
    }

    /**
     * Tells the SDK to open the chat interface.
     */
    @JvmOverloads
    fun openChat(
        context: Context,
        androidIntentExtras: Bundle? = null,
        asappIntent: Map<String, Any>? = null
    ) {
        ASAPPLog.d(TAG, "openChat bundle=$androidIntentExtras intent=$asappIntent")
        metricsManager.count(Count.CHAT_OPEN)
        // The anonymous flag comes from userManager's user, which is the value last passed through
        // the user setter.
        metricsManager.start(Event.CHAT_READY, !userManager.user.isAnonymousUser())
        // The trigger and intent are handed to the repository before the activity starts, so the
        // chat screen opens with them already queued.
        chatRepository.triggerEnterChatDataIfNeeded(
                androidIntentExtras?.getString(KEY_PROACTIVE_TRIGGER), asappIntent)
        context.startActivity(ASAPPChatActivity.newIntent(context))
    }

    /**
     * Returns true if the passed-in intent represents the scenario where the client wants to launch the chat UI.
     *
     * This information can be used to configure your activity appropriately. For example, you may choose to avoid
     * typical setup/rendering operations because you'd like the ASAPP chat UI to appear as fast as possible.
     * */
    fun shouldOpenChat(intent: Intent): Boolean = intent.action == OPEN_CHAT_INTENT

    /**
     * Sets the ASAPP intent.
     *
     * Sets intent to appear in backend and sends intent to mission to influence its response.
     */
    fun setASAPPIntent(asappIntent: Map<String, Any>) {
        ASAPPLog.d(TAG, "setASAPPIntent asappIntent=$asappIntent")
        chatRepository.triggerEnterChatDataIfNeeded(asappIntent = asappIntent)
        // Both callbacks are empty, so a failed request is ignored, and the empty error handler
        // keeps RxJava from raising an unhandled-error exception.
        chatRepository.makeAskRequest().subscribe({}, {})
    }

    /**
     * Not available for production
     */
    fun openComponentViewDebug(context: Context, templateJsonString: String) {
        // This always throws, whatever the arguments.
        throw IllegalStateException("Component debug only available in debug mode")
    }

    /** Enables debug logging */
    fun setDebugLoggingEnabled(enabled: Boolean) {
        // Verbosity is set first so that the log line below is printed when logging is being
        // enabled.
        ASAPPLog.isVerbose = enabled
        ASAPPLog.d(TAG, "setDebugLoggingEnabled")
    }

    /**
     * Provides the *conversationStatusListener* with the active org's conversation status. This is useful
     * for determining whether you should display a chat icon.
     * */
    fun getConversationStatus(conversationStatusListener: ASAPPConversationStatusListener) {
        ASAPPLog.d(TAG, "getConversationStatus")
        chatRepository.getConversationStatus(conversationStatusListener)
    }

    /**
     * Update the FCM token for push notifications. This method should be called within
     * `FirebaseMessagingService.onNewToken`.
     *
     * @param newToken The device's new FCM token.
     */
    fun updatePushNotificationsToken(newToken: String) {
        ASAPPLog.d(TAG, "updatePushNotificationsToken")
        deviceManager.updateDevicePushToken(newToken)
    }

    /**
     * Disable all future push notifications sent from ASAPP. This method should be called if your app's user toggles
     * the notification switch.
     */
    fun disablePushNotifications() {
        ASAPPLog.d(TAG, "disablePushNotifications")
        deviceManager.deregisterDevice()
    }

    /**
     * This utility method is provided to help extract conversation status values from an ASAPP push notification.
     * */
    @Deprecated(
            "This utility function will be removed in the next major release. The payload of a push notification is static and can be inconsistent with the current conversation state. It is recommended to use [ASAPP.getConversationStatus] instead.",
            ReplaceWith("ASAPP.instance.getConversationStatus(conversationStatusListener)")
    )
    fun getConversationStatusFromNotification(
        remoteMessage: RemoteMessage
    ): ASAPPConversationStatus? {
        metricsManager.count(Count.DEPRECATED_NOTIFICATION__METHOD)

        // A null data map falls through to the final return and gives null.
        remoteMessage.data?.run {
            if (!containsKey(KEY_UNREAD_MESSAGES)) {
                ASAPPLog.e(TAG, "Couldn't find $KEY_UNREAD_MESSAGES")
                return null
            }
            // A missing or non-numeric count gives null; "3" gives 3, while "3.0" or "" gives
            // null. The log below prints the whole data map.
            val unreadMessages = get(KEY_UNREAD_MESSAGES)?.toIntOrNull() ?: run {
                ASAPPLog.e(
                        TAG,
                        "Didn't have an int value for $KEY_UNREAD_MESSAGES, " +
                                "got: $this"
                )
                return null
            }
            // A missing flag counts as live chat. Any value other than "true" (ignoring case), for
            // example "yes", gives false.
            val isLiveChat = get(KEY_IS_LIVE_CHAT)?.toBoolean() ?: true
            return ASAPPConversationStatus(unreadMessages, isLiveChat)
        }
        return null
    }

    /**
     * The anonymous user has no id and always supplies an empty request context, whatever the
     * refresh flag.
     */
    private fun anonymousUser(): ASAPPUser =
        ASAPPUser(identifier = null, requestContextProvider = object : ASAPPRequestContextProvider {
            override fun getASAPPRequestContext(user: ASAPPUser, refreshContext: Boolean): Map<String, Any> =
                emptyMap()
        })

        companion object {

            // The proactive trigger is read from the extras bundle passed to openChat under this
            // key.
            private const val KEY_PROACTIVE_TRIGGER = "ProactiveTrigger"
            const val AUTH_KEY_ACCESS_TOKEN = "access_token"
            @Deprecated("This constant will be removed in the next major version. Please store this string on your application instead.")
            @Suppress("unused")
            const val KEY_ANALYTICS = "partnerAnalytics"

            // shouldOpenChat matches the intent action exactly against this value.
            private const val OPEN_CHAT_INTENT = "asapp.intent.action.OPEN_CHAT"

            @Suppress("LateinitUsage")
            lateinit var instance: ASAPP

            internal var isInitialized: Boolean = false
                private set

            // These read through instance and throw UninitializedPropertyAccessException if init
            // has not run.
            internal val partnerAppVersion: String
                get() = instance.partnerAppVersion

            internal val deviceType: ASAPPConstants.DeviceType
                get() = instance.deviceType

            /**
            * Entry method for the SDK. Pass in an Application object and an ASAPPConfig.
            * */
            fun init(application: Application, config: ASAPPConfig) {
                // A second public init is refused and its config is dropped; change settings
                // afterwards through the config and user properties instead. Both flags are
                // checked because the instance can exist while isInitialized is still false, for
                // example when instance.init threw part way.
                if (isInitialized || ::instance.isInitialized) {
                    ASAPPLog.e(TAG, "Attempt to initialize ASAPP twice prevented. Config ignored.")
                    return
                }
                init(
                        application,
                        config,
                        SDKModule(application)
                )
            }

            @Suppress("UnderscoresInNumericLiterals")
            internal fun init(
                application: Application,
                config: ASAPPConfig,
                sdkModule: SDKModule
            ) {
                // Unlike the public entry point, this path only warns and then replaces the
                // existing instance and dependency graph, so anything held from the earlier
                // instance stays bound to the old graph.
                if (isInitialized || ::instance.isInitialized) {
                    ASAPPLog.w(TAG, "This method should only run during SDK Unit Tests.")
                }
                printASAPPVersion()
                // The instance is assigned before injection and the flag is set last, so
                // isInitialized is true only once the graph and injected members are ready.
                instance = ASAPP(config)
                instance.init(application, sdkModule)
                isInitialized = true
            }

            // This throws the same way before init. After the internal init runs again, it returns
            // the new graph.
            internal fun graph(): SDKComponent = instance.graph

            private fun printASAPPVersion() {
                ASAPPLog.d(
                    "ASAPP",
                    """initiating
            -------------------------------------------------------------------------------------------------

                     +++              +++++++++++++             +++            +++++++++++      +++++++++++
                    +++++            ++++++++++++++            +++++           +++++++++++++    +++++++++++++
                   +++ +++          +++                       +++ +++          +++       +++    +++       +++
                  +++   +++         +++                      +++   +++         +++       +++    +++       +++
                 +++++   +++         +++++++++++++          +++++   +++        +++++++++++++    +++++++++++++
                +++ +++   +++         +++++++++++++        +++ +++   +++       +++++++++++      +++++++++++
               +++   +++   +++                   +++      +++   +++   +++      +++              +++
              +++     +++   +++                  +++     +++     +++   +++     +++              +++
             +++       +++   +++     ++++++++++++++     +++       +++   +++    +++              +++
            +++         +++   +++    +++++++++++++     +++         +++   +++   +++              +++

            -------------------------------------- Version 7.0.0 (223) -------------------------------------
            """.trimIndent()
                )
            }

            private const val KEY_UNREAD_MESSAGES = "UnreadMessages"
            private const val KEY_IS_LIVE_CHAT = "IsLiveChat"
            // The simple name of the companion class is "Companion", so that is the tag on every
            // log line here.
            private val TAG = Companion::class.java.simpleName

        // A serializer and a deserializer are registered as separate adapters for each type, and
        // Gson keeps both. Registering only one of them would leave the other direction to Gson's
        // reflection.
        internal val GSON: Gson = GsonBuilder()
                .registerTypeAdapter(SearchRegex::class.java, SearchRegexSerializer())
                .registerTypeAdapter(SearchRegex::class.java, SearchRegexDeserializer())
                .registerTypeAdapter(RedactionRuleType::class.java, RedactionRuleTypeSerializer())
                .registerTypeAdapter(RedactionRuleType::class.java, RedactionRuleTypeDeserializer())
                .create()
    }
}
