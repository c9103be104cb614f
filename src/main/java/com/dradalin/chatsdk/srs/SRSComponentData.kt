package com.dradalin.chatsdk.srs

import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.views.ASAPPButtonItem
import com.google.gson.JsonObject
import org.json.JSONObject

/**
 * One component view: a message attachment, an inline form, a dialog or a carousel page. Its JSON
 * is {"title", "root": component, "styles": class styles by class name, "buttons", "metadata"}.
 *
 * Every component parsed from it points back here as its container, so an action of a component
 * sends the inputs of the whole view, and a refreshView answer replaces the content in place.
 */
class SRSComponentData private constructor(
    override val shouldAnimate: Boolean
) : SRSAttachmentInterface {

    interface Listener {
        fun onRefreshData(srsComponentData: SRSComponentData?)
    }

    override val type: SRSAttachmentInterface.Type = SRSAttachmentInterface.Type.COMPONENT_VIEW

    var title: String? = null
        private set

    var root: Component? = null
        private set

    /**
     * The view's own buttons, shown below it (before the buttons of its message).
     */
    var buttons: List<ASAPPButtonItem> = emptyList()
        private set

    /**
     * Sent with the view-dismissed report.
     */
    var metadata: JsonObject? = null
        private set

    private var onRefreshDataListener: Listener? = null

    /**
     * Built from the root on each read, so it follows a refreshed root. The components answer
     * through the views built for them; before that every input counts as filled and empty.
     */
    internal val childrenAdapter: ASAPPViewChildrenAdapter
        get() = ASAPPViewChildrenAdapter().apply { root?.let { add(it) } }

    val areAllRequiredInputsFilled: Boolean
        get() = childrenAdapter.areAllRequiredInputsFilled

    val inputFieldsWithNameAndValue: Map<String, Any>
        get() = childrenAdapter.getInputFieldsWithNameAndValue()

    fun setOnRefreshDataListener(listener: Listener) {
        onRefreshDataListener = listener
    }

    /**
     * Replaces the content with the view of a refreshView answer and hands this data to the
     * listener to show again. A null or unusable view leaves the content as it was, and the
     * listener gets null.
     */
    fun refreshWithNewContent(jsonObject: JSONObject?) {
        val didLoad = load(jsonObject)
        onRefreshDataListener?.onRefreshData(if (didLoad) this else null)
    }

    /**
     * Nothing changes unless the JSON has a root component that parses.
     */
    private fun load(jsonObject: JSONObject?): Boolean {
        if (jsonObject == null) {
            return false
        }
        val newRoot = Component.fromJSON(
            jsonObject.optJSONObject(KEY_ROOT),
            jsonObject.optJSONObject(KEY_STYLES),
            this
        ) ?: return false

        val buttonsArray = jsonObject.optJSONArray(KEY_BUTTONS)
        title = jsonObject.optString(KEY_TITLE).ifEmpty { null }
        root = newRoot
        buttons = if (buttonsArray != null) {
            (0 until buttonsArray.length()).mapNotNull { ASAPPButtonItem.fromJSON(buttonsArray.optJSONObject(it)) }
        } else {
            emptyList()
        }
        metadata = ASAPPUtil.orgJSONObjectToJsonObject(jsonObject.optJSONObject(KEY_METADATA))
        return true
    }

    companion object {
        private const val KEY_TITLE = "title"
        private const val KEY_ROOT = "root"
        private const val KEY_STYLES = "styles"
        private const val KEY_BUTTONS = "buttons"
        private const val KEY_METADATA = "metadata"

        /**
         * Null for null JSON or a JSON without a root component that parses.
         */
        fun fromJSON(jsonObject: JSONObject?, shouldAnimate: Boolean = false): SRSComponentData? {
            val componentData = SRSComponentData(shouldAnimate)
            return if (componentData.load(jsonObject)) componentData else null
        }
    }
}
