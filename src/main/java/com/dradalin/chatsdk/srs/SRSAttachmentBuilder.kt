package com.dradalin.chatsdk.srs

import com.dradalin.chatsdk.ASAPPLog
import org.json.JSONObject

/**
 * Reads the attachment of an SRS reply: {"type": "componentView" | "carousel", "content": the
 * component view or carousel JSON, "shouldAnimate": bool}.
 */
object SRSAttachmentBuilder {
    private val TAG = SRSAttachmentBuilder::class.java.simpleName

    private const val KEY_TYPE = "type"
    private const val KEY_CONTENT = "content"
    private const val KEY_SHOULD_ANIMATE = "shouldAnimate"

    /**
     * Null for null JSON, an unknown type, or content that does not parse.
     */
    fun fromJSONObject(jsonObject: JSONObject?): SRSAttachmentInterface? {
        if (jsonObject == null) {
            return null
        }
        val content = jsonObject.optJSONObject(KEY_CONTENT)
        val shouldAnimate = jsonObject.optBoolean(KEY_SHOULD_ANIMATE)
        return when (SRSAttachmentInterface.Type.fromString(jsonObject.optString(KEY_TYPE))) {
            SRSAttachmentInterface.Type.COMPONENT_VIEW -> SRSComponentData.fromJSON(content, shouldAnimate)
            SRSAttachmentInterface.Type.CAROUSEL -> SRSCarouselData.fromJSON(content, shouldAnimate)
            null -> {
                ASAPPLog.w(TAG, "Unknown attachment type: ${jsonObject.optString(KEY_TYPE)}")
                null
            }
        }
    }
}
