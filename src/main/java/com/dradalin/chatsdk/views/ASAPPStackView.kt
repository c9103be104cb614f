/*
 * Lays out a list of child components in a single row or column built from component JSON. The
 * component constructor calls init with the component, which first runs the plain init, then reads
 * orientation and the items array, registers each parsed child with childrenAdapter and adds the
 * view the factory makes for it, in array order. A horizontal stack also maps the component's
 * align style to gravity. Form events are passed straight to the Container defaults.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentStyle
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface

internal class ASAPPStackView : LinearLayout, ASAPPViewGroupInterface, Container {

    /**
     * Replaced with a new adapter by each plain init call, so it holds only the children added
     * after the latest call.
     */
    override var childrenAdapter: ASAPPViewChildrenAdapter? = null

    override val view: View = this

    override val childrenComponentViews: MutableList<ComponentViewInterface> =
        mutableListOf<ComponentViewInterface>()

    override fun add(componentViewInterface: ComponentViewInterface) =
        super<Container>.add(componentViewInterface)

    override fun reactToActionCompleted(eventAction: ASAPPAction) =
        super<Container>.reactToActionCompleted(eventAction)

    override fun reactToActionPerformed() = super<Container>.reactToActionPerformed()

    override fun reactToApiError(event: ApiRequestErrorChatRepositoryEvent) =
        super<Container>.reactToApiError(event)

    override fun reactToMissingInput() = super<Container>.reactToMissingInput()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, stackComponent: Component, componentViewFactory: ComponentViewFactory, isInsideInlineForm: Boolean) : super(
        context
    ) {
        init(stackComponent, componentViewFactory, isInsideInlineForm)
    }

    /**
     * Shared setup run by every constructor: not focusable, a fresh child adapter, and full-width,
     * wrap-height layout parameters.
     */
    fun init() {
        isFocusable = false
        childrenAdapter = ASAPPViewChildrenAdapter()
        setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun init(
        stackComponent: Component?,
        componentViewFactory: ComponentViewFactory,
        isInsideInlineForm: Boolean = false
    ) {
        init()
        // A null component or null content leaves the stack empty, with just the shared setup.
        val content = stackComponent?.content ?: return

        // Only the exact string "horizontal" makes a row; a missing or any other value gives a
        // column.
        orientation =
            if ("horizontal" == content.optString("orientation", "vertical")) HORIZONTAL else VERTICAL
        val items = content.optJSONArray("items")
        if (items != null) {
            // Orientation is set before this loop so each child view is told whether it sits in a
            // row.
            for (i in 0 until items.length()) {
                val childComponent =
                    Component.fromJSON(
                        items.optJSONObject(i),
                        stackComponent.classStyles,
                        stackComponent.container
                    )
                // Entries for which fromJSON returns null are skipped, so positions in the adapter
                // may not match the JSON array.
                if (childComponent != null) {
                    childrenAdapter?.add(childComponent)
                    addView(
                        componentViewFactory.getView(
                            context = context,
                            component = childComponent,
                            container = this,
                            isInsideInlineForm = isInsideInlineForm,
                            isInsideHorizontalLayout = orientation == HORIZONTAL
                        )
                    )
                }
            }

            // Alignment applies only to rows, and only when items is present; align values not
            // listed below keep the default gravity.
            if (orientation == HORIZONTAL) {
                val align = stackComponent.style.align
                if (align != null) {
                    when (align) {
                        ComponentStyle.Align.CENTER -> this.gravity = Gravity.CENTER
                        ComponentStyle.Align.RIGHT -> this.gravity = Gravity.END
                        ComponentStyle.Align.FILL -> this.gravity = Gravity.FILL_HORIZONTAL
                        ComponentStyle.Align.LEFT -> this.gravity = Gravity.START
                        else -> {
                        }
                    }
                }
            }
        }
    }
}
