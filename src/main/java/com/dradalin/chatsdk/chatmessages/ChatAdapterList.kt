/*
 * Keeps a typing indicator, if present, as the last element when items are added one at a time.
 */
package com.dradalin.chatsdk.chatmessages

/**
 * This subclass of ArrayList guarantees that a TypingIndicatorAdapterItem (if present) is always last in the list.
 */
class ChatAdapterList : ArrayList<ChatAdapterItem>() {
    /**
     * With no indicator this is a plain append. [A, T] plus non-reply B gives [A, B, T], and plus
     * reply R gives [A, R], so a reply takes the indicator's place.
     */
    override fun add(element: ChatAdapterItem): Boolean {
        return if (hasTypingIndicator) {
            // A second indicator is dropped and reported as not added.
            if (element is TypingIndicatorAdapterItem) {
                // do nothing with it
                return false
            }

            if ((element as? MessageAdapterItem)?.chatMessage?.isReply == true) {
                set(lastIndex, element)
            } else {
                super.add(lastIndex, element)
            }
            true
        } else {
            super.add(element)
        }
    }

    /**
     * Checks only the last element against the TypingIndicatorAdapterItem object.
     */
    val hasTypingIndicator: Boolean
        get() = lastOrNull() == TypingIndicatorAdapterItem

    /**
     * Gives -1 for an empty list and throws when the indicator is the only element.
     */
    val lastNonTypingIndicatorIndex: Int
        get() = if (hasTypingIndicator) {
            val index = lastIndex - 1
            if (index < 0) {
                throw IllegalStateException("Somehow there's a typing indicator but last index is zero")
            }
            index
        } else {
            lastIndex
        }
}
