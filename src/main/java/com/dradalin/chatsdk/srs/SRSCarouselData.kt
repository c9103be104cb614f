package com.dradalin.chatsdk.srs

import org.json.JSONObject

/**
 * A row of component views the user pages through, each with its own buttons. Its JSON is
 * {"elements": [component view, ...]}.
 */
class SRSCarouselData private constructor(
    val elements: List<SRSComponentData>,
    override val shouldAnimate: Boolean
) : SRSAttachmentInterface {

    override val type: SRSAttachmentInterface.Type = SRSAttachmentInterface.Type.CAROUSEL

    companion object {
        private const val KEY_ELEMENTS = "elements"

        /**
         * Elements that do not parse are left out; null when none is left.
         */
        fun fromJSON(jsonObject: JSONObject?, shouldAnimate: Boolean = false): SRSCarouselData? {
            val elementsArray = jsonObject?.optJSONArray(KEY_ELEMENTS) ?: return null
            val elements = (0 until elementsArray.length()).mapNotNull {
                SRSComponentData.fromJSON(elementsArray.optJSONObject(it))
            }
            return if (elements.isEmpty()) null else SRSCarouselData(elements, shouldAnimate)
        }
    }
}
