/*
 * Models one event record that Gson deserializes through the capitalized keys in the
 * SerializedName annotations, and exposes views derived from it. The raw eventJSON string is
 * parsed once into eventJSONObject, which feeds the continue-flow, partner-event and typing views,
 * while chatMessage is built from the whole event. Each lazy view is computed on first access and
 * cached, so later writes to the var fields are not reflected. The integer type codes map to the
 * EventType and EphemeralType enums.
 */
package com.dradalin.chatsdk.events

import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessage
import com.dradalin.chatsdk.models.ContinueFlowEvent
import com.dradalin.chatsdk.models.PartnerEvent
import com.google.gson.annotations.SerializedName
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

@Suppress("MemberVisibilityCanBePrivate")
class ASAPPEvent(
    @SerializedName("CompanyId")
    val companyId: Long = 0L,

    @SerializedName("CustomerId")
    var customerId: Long = 0L,

    @SerializedName("EventTime")
    var eventTime: Long = 0L,

    @SerializedName("EventType")
    var eventType: Int = 0,

    @SerializedName("EphemeralType")
    var ephemeralType: Int = 0,

    @SerializedName("EventFlags")
    var eventFlags: Int = 0,

    @SerializedName("EventJSON")
    var eventJSON: String? = null,

    @SerializedName("CustomerEventLogSeq")
    var customerEventLogSeq: Int = 0
) {

    /**
     * A null eventJSON gives null, and malformed JSON logs a warning and also gives null instead
     * of throwing, so every view built on this must accept null.
     */
    val eventJSONObject: JSONObject? by lazy {
        try {
            eventJSON?.let { JSONObject(it) }
        } catch (e: JSONException) {
            ASAPPLog.w(TAG, "Unable to serialize eventJSON: $eventJSON", e)
            null
        }
    }

    val continueFlowEvent: ContinueFlowEvent? by lazy {
        ContinueFlowEvent.fromJSONObject(eventJSONObject)
    }

    val partnerEvent: PartnerEvent? by lazy {
        PartnerEvent.fromJSONObject(eventJSONObject)
    }

    val chatMessage: ASAPPChatMessage? by lazy {
        ASAPPChatMessage.fromEvent(this)
    }

    val isTyping: Boolean by lazy {
        eventJSONObject?.optBoolean("IsTyping", false) ?: false
    }

    val eventTypeEnum: EventType by lazy {
        EventType.getEventType(eventType)
    }

    val ephemeralTypeEnum: EphemeralType by lazy {
        EphemeralType.getEphemeralType(ephemeralType)
    }

    val isSRSChatMessage: Boolean by lazy {
        chatMessage?.srs != null
    }

    fun isReply(): Boolean {
        // Parsed as (eventFlags and 1) == 0, so a cleared low bit marks a reply: flags 2 is a
        // reply, flags 3 is not unless the type is CONVERSATION_END.
        return eventFlags and 1 == 0 || eventTypeEnum == EventType.CONVERSATION_END
    }

    fun isChatMessageReply(): Boolean {
        return isReply() && chatMessage != null
    }

    fun isEphemeralEvent(): Boolean {
        // An ephemeral event has event type 0 and a nonzero ephemeral code: eventType 0 with
        // ephemeralType 1 qualifies, but eventType 1 with ephemeralType 1 does not.
        return eventType == 0 && ephemeralType != 0
    }

    fun getEventDate(): Date {
        // eventTime is divided by 1000 before being used as milliseconds, so it is treated as
        // microseconds: 1_500_000_000_000_000 becomes 1_500_000_000_000 ms.
        return Date(eventTime / 1000)
    }

    override fun toString(): String {
        return "$TAG(customerEventLogSeq=$customerEventLogSeq, eventTypeEnum=$eventTypeEnum($eventType), " +
                "ephemeralType=$ephemeralTypeEnum($ephemeralType))"
    }

    companion object {
        private val TAG = ASAPPEvent::class.java.simpleName

        fun fromJSONString(jsonString: String?): ASAPPEvent? {
            return if (jsonString == null) null else ASAPP.GSON.fromJson(jsonString, ASAPPEvent::class.java)
        }
    }
}
