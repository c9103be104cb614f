/*
 * Presents a locally stored pending message as a chat message. It uses the shared pending id,
 * marks it as not a reply, stamps it with the current time and keeps its text and UI message id.
 * Two flags mirror the stored delivery status.
 */
package com.dradalin.chatsdk.chatmessages

import com.dradalin.chatsdk.repository.storage.PendingMessage
import java.util.Date

/**
 * ASAPPChatPendingMessage represents the state that this message is in the "Sending…" stage,
 * and will either become sent or failed
 */
class ASAPPChatPendingMessage(pendingMessage: PendingMessage) : ASAPPChatMessage(PendingMessage.PENDING_MESSAGE_ID, false, Date(), pendingMessage.text, null, pendingMessage.uiMessageId) {
    val hasFailedDelivery: Boolean
    val shouldShowBlinky: Boolean

    /**
     * Any status other than FAILED or BLINKY leaves both flags false, and the two can never both
     * be true.
     */
    init {
        hasFailedDelivery = pendingMessage.status == PendingMessage.Status.FAILED
        shouldShowBlinky = pendingMessage.status == PendingMessage.Status.BLINKY
    }

    /**
     * Lists the id, reply state and input-related flags; the message text is not included.
     */
    override fun toString(): String {
        return "${this.javaClass.simpleName}(" +
                "id=${this.messageId}" +
                ", isReply=${this.isReply}" +
                ", userCanTypeResponse=${this.userCanTypeResponse}" +
                ", hasQuickReplies=${this.hasQuickReplies}" +
                ", hideNewQuestionButton=${this.hideNewQuestionButton}" +
                ")"
    }
}
