package com.dradalin.chatsdk.chatmessages

/**
 * One row of the chat list: a message, a date divider, an inline form or the typing indicator.
 * The adapter picks the view type from the row's class.
 */
sealed class ChatAdapterItem
