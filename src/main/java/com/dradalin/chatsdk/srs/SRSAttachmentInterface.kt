package com.dradalin.chatsdk.srs

/**
 * What an SRS reply carries below its text: a component view or a carousel of them.
 */
interface SRSAttachmentInterface {
    val type: Type

    /**
     * While its message is the last reply, the attachment is swept by a gradient to draw the eye.
     */
    val shouldAnimate: Boolean

    enum class Type(private val type: String) {
        COMPONENT_VIEW("componentView"),
        CAROUSEL("carousel");

        override fun toString(): String {
            return type
        }

        companion object {
            fun fromString(stringValue: String?): Type? {
                return values().firstOrNull { it.type == stringValue }
            }
        }
    }
}
