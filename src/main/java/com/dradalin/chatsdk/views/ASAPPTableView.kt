/*
 * Builds a table component as one vertical column. init walks the sections array and uses
 * addComponent to append each header and row as a factory-built child, with this view as parent,
 * while addDivider puts plain views between rows. Each header and row also goes into
 * childrenAdapter. The adapter stays null when the component has no content, and empty when the
 * sections array is missing.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.srs.ASAPPTableSection
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface
import com.dradalin.chatsdk.utils.ASAPPUtil

/**
 * Vertical table built from the "sections" array: each section shows its header, then its rows
 * with a 1dp divider between consecutive rows.
 */
internal class ASAPPTableView : LinearLayout, ASAPPViewGroupInterface, Container {

    override var childrenAdapter: ASAPPViewChildrenAdapter? = null
    override val view: View = this
    override val childrenComponentViews: MutableList<ComponentViewInterface> = mutableListOf()

    constructor(context: Context) : super(context) {
        orientation = VERTICAL
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
    }

    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) : super(context) {
        orientation = VERTICAL
        // Only this constructor turns focus off for the table itself; the layout constructors keep
        // the default.
        isFocusable = false
        init(component, componentViewFactory)
    }

    private fun init(component: Component, componentViewFactory: ComponentViewFactory) {
        // Without content the table stays empty.
        val content = component.content ?: return
        childrenAdapter = ASAPPViewChildrenAdapter()
        val sections = content.optJSONArray("sections") ?: return
        for (i in 0 until sections.length()) {
            // Sections that do not parse are skipped.
            val section = ASAPPTableSection.fromJSON(sections.optJSONObject(i), component.container) ?: continue
            section.header?.let { addComponent(it, componentViewFactory) }
            // Dividers go only between rows of one section: a section with three rows gets two,
            // and none follows a header or separates sections.
            section.rows.forEachIndexed { index, row ->
                if (index > 0) {
                    addDivider()
                }
                addComponent(row, componentViewFactory)
            }
        }
    }

    private fun addComponent(component: Component, componentViewFactory: ComponentViewFactory) {
        // The adapter and the view get each child together, so both keep the same order.
        childrenAdapter?.add(component)
        addView(componentViewFactory.getView(context, component, this))
    }

    /**
     * Dividers are added as views but never to childrenAdapter, so the view holds more children
     * than the adapter holds components.
     */
    private fun addDivider() {
        val divider = View(context)
        // A theme colour that resolves to null leaves the divider with no background, but it still
        // takes its 1dp height.
        ASAPPUtil.getColorFromTheme(context, R.attr.asapp_divider)?.let { divider.setBackgroundColor(it) }
        addView(divider, LayoutParams(LayoutParams.MATCH_PARENT, ASAPPUtil.getPxFromDp(1, context)))
    }
}
