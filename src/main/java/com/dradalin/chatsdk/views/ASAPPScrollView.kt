/*
 * A non-focusable scroll container. When it is built from a component, it parses the "root" object
 * of the content into one child component and adds that child's view. The child is also recorded
 * in childrenAdapter.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ScrollView

import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface

internal class ASAPPScrollView : ScrollView, ASAPPViewGroupInterface, Container {
    override val view: View = this
    override val childrenComponentViews: MutableList<ComponentViewInterface> = ArrayList<ComponentViewInterface>()
    override var childrenAdapter: ASAPPViewChildrenAdapter? = ASAPPViewChildrenAdapter()

    constructor(context: Context) : super(context) {
        isFocusable = false
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isFocusable = false
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        isFocusable = false
    }

    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) :
            super(context) {
        isFocusable = false

        // Without content, the scroll view stays empty.
        if (component.content == null) {
            return
        }

        val rootJSON = component.content.optJSONObject("root")
        // The root inherits the parent's classStyles and container. If parsing returns null,
        // nothing is added.
        Component.fromJSON(
            rootJSON,
            component.classStyles,
            component.container
        )?.let { rootComponent ->
            childrenAdapter?.add(rootComponent)
            // Only one child is added, because ScrollView accepts a single direct child.
            addView(componentViewFactory.getView(context, rootComponent, this))
        }
    }
}
