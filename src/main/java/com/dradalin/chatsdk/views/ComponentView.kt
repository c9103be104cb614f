package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.SRSComponentData

/**
 * Hosts the view tree of one [SRSComponentData] (a message attachment, an inline form, a dialog or
 * a carousel page) and is the container that hands repository events on to its component views.
 */
internal class ComponentView : LinearLayout, Container {

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
    }

    override val view: View
        get() = this

    override val childrenComponentViews: MutableList<ComponentViewInterface> = mutableListOf()

    /**
     * The data shown now; null until the first setSRSComponentDataAndAdapter.
     */
    var srsComponentData: SRSComponentData? = null
        private set

    /**
     * Replaces whatever was shown by the views of the data's root component. A root whose views
     * were built before (a rebound list row) is moved here rather than built again.
     */
    fun setSRSComponentDataAndAdapter(
        srsComponentData: SRSComponentData,
        componentViewFactory: ComponentViewFactory,
        isInsideInlineForm: Boolean = false
    ) {
        this.srsComponentData = srsComponentData
        removeAllViews()
        childrenComponentViews.clear()

        val root = srsComponentData.root
        if (root == null) {
            ASAPPLog.w(TAG, "(setSRSComponentDataAndAdapter) component data without root")
            return
        }

        val rootView = componentViewFactory.getView(context, root, this, isInsideInlineForm)
        // The factory registers only views it builds now; a reused view is registered here.
        root.componentViewInterface?.let {
            if (!childrenComponentViews.contains(it)) {
                add(it)
            }
        }
        (rootView.parent as? ViewGroup)?.removeView(rootView)
        addView(rootView)
    }

    fun getChildrenAdapter(): ASAPPViewChildrenAdapter? = srsComponentData?.childrenAdapter

    /**
     * The first view below this one that accessibility can focus, or null when there is none.
     */
    fun getFirstAccessibleChild(): View? {
        val group: ViewGroup = this
        return group.getFirstAccessibleChild()
    }

    companion object {
        private val TAG = ComponentView::class.java.simpleName
    }
}

/**
 * Depth-first search for the first non-group view not marked IMPORTANT_FOR_ACCESSIBILITY_NO.
 * Groups themselves are never returned.
 */
private fun ViewGroup.getFirstAccessibleChild(): View? {
    val children = mutableListOf<View>().apply {
        repeat(childCount) { index ->
            getChildAt(index)?.also {
                add(it)
            }
        }
    }

    children.forEach { childView ->
        if (childView is ViewGroup) {
            childView.getFirstAccessibleChild()?.let { return it }
        } else if (childView.importantForAccessibility != View.IMPORTANT_FOR_ACCESSIBILITY_NO) {
            return childView
        }
    }
    return null
}
