package com.dradalin.chatsdk.chatmessages

/**
 * Payload of a partial rebind: what changed about a row, so its holder updates only that part.
 */
sealed class MessageAdapterItemUpdate

/**
 * A newer message follows the row, so its bubble is no longer the last of its series.
 */
internal object ItemMessageNotLastAnymore : MessageAdapterItemUpdate()

/**
 * A reply was added below the row, which changes which message is the last reply.
 */
internal object NewReplyItem : MessageAdapterItemUpdate()

/**
 * The row's pending message changed its status (sending, blinky, failed).
 */
internal object ItemPendingMessageChanged : MessageAdapterItemUpdate()

/**
 * The row's pending message came back from the server and now holds the sent message.
 */
internal object ItemPendingMessageConfirmed : MessageAdapterItemUpdate()
