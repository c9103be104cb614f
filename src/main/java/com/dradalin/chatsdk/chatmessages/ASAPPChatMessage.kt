package com.dradalin.chatsdk.chatmessages

import com.dradalin.chatsdk.actions.ASAPPActionComponentView
import com.dradalin.chatsdk.events.ASAPPEvent
import com.dradalin.chatsdk.events.EventType
import com.dradalin.chatsdk.srs.ASAPPSRSData
import com.dradalin.chatsdk.srs.SRSAttachmentInterface
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.views.ASAPPButtonItem
import com.google.gson.JsonObject
import java.util.Date

/**
 * One message of the conversation as the chat list shows it: a text, a picture or an SRS reply
 * (text with an attachment, message buttons and quick replies).
 *
 * messageId is the event's CustomerEventLogSeq, so newer messages have larger ids. pendingId is
 * the UIMessageId a message sent by the user carries back, which matches it to its pending bubble.
 */
open class ASAPPChatMessage(
    val messageId: Int,
    val isReply: Boolean,
    val sendDate: Date,
    val text: String?,
    val srs: ASAPPSRSData?,
    val pendingId: String?,
    val image: ASAPPChatMessageImage? = null,
    val metadata: JsonObject? = null
) {
    enum class Type {
        TEXT,
        IMAGE,
        SRS
    }

    /**
     * SRS data wins over a picture; a message with neither is a text.
     */
    val type: Type
        get() = when {
            srs != null -> Type.SRS
            image != null -> Type.IMAGE
            else -> Type.TEXT
        }

    val srsAttachment: SRSAttachmentInterface?
        get() = srs?.attachment

    val messageButtons: List<ASAPPButtonItem>
        get() = srs?.messageButtons ?: emptyList()

    val quickReplies: List<ASAPPButtonItem>
        get() = srs?.quickReplies ?: emptyList()

    val hasSrsAttachment: Boolean
        get() = srsAttachment != null

    /**
     * True when the attachment is all the message shows, with no text above it.
     */
    val onlySrsAttachment: Boolean
        get() = hasSrsAttachment && text.isNullOrEmpty()

    val shouldAnimate: Boolean
        get() = srs?.shouldAnimate ?: false

    val hasMessageButtons: Boolean
        get() = messageButtons.isNotEmpty()

    val hasNonTransientButtons: Boolean
        get() = messageButtons.any { !it.isTransient }

    val hasQuickReplies: Boolean
        get() = quickReplies.isNotEmpty()

    /**
     * A message without SRS data (a text or picture, e.g. from a live agent) leaves the composer
     * open; an SRS reply says so itself.
     */
    val userCanTypeResponse: Boolean
        get() = srs?.userCanTypeResponse ?: true

    val hideNewQuestionButton: Boolean
        get() = srs?.hideNewQuestionButton ?: false

    /**
     * True when one of the message buttons opens a component view inline, below the message.
     */
    val hasInlineFormAction: Boolean
        get() = messageButtons.any {
            (it.action as? ASAPPActionComponentView)?.displayStyle == ASAPPActionComponentView.DisplayStyle.INLINE
        }

    companion object {
        private const val KEY_TEXT = "Text"
        private const val KEY_UI_MESSAGE_ID = "UIMessageId"
        private const val KEY_METADATA = "metadata"

        /**
         * The message an event carries, or null when the event is no message (typing, live-chat
         * switches, conversation end, ...) or its EventJSON holds no content.
         *
         * TEXT events hold {"Text"}; PICTURE events the picture fields ASAPPChatMessageImage reads;
         * SRS events the SRS JSON ASAPPSRSData reads, or, for a text the user sent there, {"Text"}.
         * A message the user sent also holds the "UIMessageId" it was sent with.
         */
        fun fromEvent(event: ASAPPEvent): ASAPPChatMessage? {
            val json = event.eventJSONObject ?: return null
            val messageId = event.customerEventLogSeq
            val isReply = event.isReply()
            val sendDate = event.getEventDate()
            val pendingId = json.optString(KEY_UI_MESSAGE_ID).ifEmpty { null }
            val metadata = ASAPPUtil.orgJSONObjectToJsonObject(json.optJSONObject(KEY_METADATA))

            fun textMessage(): ASAPPChatMessage? = json.optString(KEY_TEXT).ifEmpty { null }?.let { text ->
                ASAPPChatMessage(messageId, isReply, sendDate, text, null, pendingId, metadata = metadata)
            }

            return when (event.eventTypeEnum) {
                EventType.TEXT -> textMessage()
                EventType.PICTURE -> ASAPPChatMessageImage.fromJSON(json, event.customerId, event.companyId)?.let { image ->
                    ASAPPChatMessage(messageId, isReply, sendDate, null, null, pendingId, image, metadata)
                }
                EventType.SRS -> ASAPPSRSData.fromJSONObject(json)?.let { srs ->
                    ASAPPChatMessage(messageId, isReply, sendDate, srs.messageText.ifEmpty { null }, srs, pendingId, metadata = metadata)
                } ?: textMessage()
                else -> null
            }
        }
    }
}
