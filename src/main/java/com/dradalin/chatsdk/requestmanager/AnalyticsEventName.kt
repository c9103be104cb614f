/*
 * Maps each analytics event to the dotted name sent to the backend, which AnalyticsRequestManager
 * obtains through toString.
 */
package com.dradalin.chatsdk.requestmanager

internal enum class AnalyticsEventName(private val event: String) {
    EVENT_QUICK_REPLY_SELECTED("quickReply.selected"),
    EVENT_VIEW_DISMISSED("view.dismissed"),
    EVENT_ACTION_LINK_SELECTED("action.link.selected"),
    EVENT_NEW_QUESTION_BUTTON_TAPPED("newQuestionButton.tapped"),
    EVENT_NEW_QUESTION_WITH_CONFIRMATION_BUTTON_TAPPED("newQuestionButton.withConfirmation.tapped"),
    EVENT_RESTART_SHEET_CONFIRM_BUTTON_TAPPED("actionSheet.newQuestion.confirmButton.tapped"),
    EVENT_RESTART_SHEET_CANCEL_BUTTON_TAPPED("actionSheet.newQuestion.hideButton.tapped"),
    EVENT_CONTINUE_SHEET_CONFIRM_BUTTON_TAPPED("actionSheet.welcomeBack.confirmButton.tapped"),
    EVENT_CONTINUE_SHEET_CANCEL_BUTTON_TAPPED("actionSheet.welcomeBack.hideButton.tapped");

    /**
     * Overridden so that string conversion yields the wire name, such as "view.dismissed", rather
     * than the constant's name.
     */
    override fun toString() = event
}
