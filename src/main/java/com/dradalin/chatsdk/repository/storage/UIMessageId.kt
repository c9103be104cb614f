package com.dradalin.chatsdk.repository.storage

/**
 * The client-side id of a pending message, sent along with it as UIMessageId.
 */
typealias UIMessageId = String
