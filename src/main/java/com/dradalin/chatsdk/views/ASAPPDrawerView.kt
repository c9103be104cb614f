/*
 * Builds a collapsible drawer from a component whose content holds a label title and an expandable
 * body. The component constructor pulls both child components out of the JSON content and hands
 * them to initView, which inflates the layout, creates their views through the factory and places
 * them. Taps on the title row or the caret go to toggleDrawerExpand, which flips isExpanded and
 * runs expand or collapse. The animating flag is shared across these calls: it stays set from an
 * animated start until the callback passed to ASAPPUtil clears it, and taps are ignored in the
 * meantime.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentType
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.srs.ASAPPSrsStyle
import com.dradalin.chatsdk.srs.ASAPPStyleInterface
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface
import com.dradalin.chatsdk.utils.ASAPPUtil

internal class ASAPPDrawerView : LinearLayout, ASAPPStyleInterface, ASAPPViewGroupInterface, Container {

    companion object {
        private const val DRAWER_KEY_IS_EXPANDED = "isExpanded"
        private const val DRAWER_KEY_TITLE_VIEW = "titleView"
        private const val DRAWER_KEY_EXPANDED_VIEW = "expandedView"

        /**
         * Collapse runs 50 ms faster than expand, and each value also drives the caret rotation so
         * both motions stay in step.
         */
        private const val DURATION_COLLAPSE_ANIMATION_MS = 200L
        private const val DURATION_EXPAND_ANIMATION_MS = 250L
    }

    private lateinit var titleView: View
    private lateinit var expandedView: View
    private lateinit var caretView: AppCompatImageView
    override val view: View = this
    override var childrenAdapter: ASAPPViewChildrenAdapter? = null
    override val childrenComponentViews: MutableList<ComponentViewInterface> = mutableListOf()
    /**
     * Set only by animated expand or collapse and reset by the completion callback given to
     * ASAPPUtil; while true, toggleDrawerExpand does nothing.
     */
    private var animating = false
    private var isExpanded = false
    private var component: Component? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Returns early, before initView, when content is missing, the title is not a LABEL or the
     * expanded component is missing; the drawer then has no children and no click listeners.
     */
    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) : super(context) {
        // extract relevant components for drawer view
        val componentContent = component.content ?: return

        // Children are parsed with the parent's classStyles and container, so they resolve styles
        // in the same context as the drawer.
        fun componentByKey(key: String): Component? {
            return Component.fromJSON(componentContent.optJSONObject(key), component.classStyles, component.container)
        }

        this.component = component
        val titleViewComponent = componentByKey(DRAWER_KEY_TITLE_VIEW)?.takeIf {
            it.type == ComponentType.LABEL
        } ?: return
        val expandedViewComponent = componentByKey(DRAWER_KEY_EXPANDED_VIEW) ?: return
        // A missing isExpanded key leaves the drawer collapsed.
        isExpanded = componentContent.optBoolean(DRAWER_KEY_IS_EXPANDED, false)
        initView(titleViewComponent, expandedViewComponent, componentViewFactory)
    }

    /**
     * Keeps any existing layout params object and only overrides its size; a new one is created
     * only when none is set yet.
     */
    override fun onViewStyleUpdated() {
        layoutParams?.let {
            it.width = LayoutParams.MATCH_PARENT
            it.height = LayoutParams.WRAP_CONTENT
        } ?: run {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
        orientation = VERTICAL
    }

    /**
     * Applies to the title row only, not the whole drawer; each side missing from the style falls
     * back to 0. Needs the layout inflated by initView to find the container.
     */
    fun setDrawerPadding(style: ASAPPSrsStyle) {
        fun paddingFor(type: ASAPPSrsStyle.Type): Int {
            return style.styleItemByType(type)?.getDpValueFromInt(context) ?: 0
        }

        findViewById<LinearLayout>(R.id.drawerTitleContainer).setPadding(
            paddingFor(ASAPPSrsStyle.Type.PADDING_LEFT),
            paddingFor(ASAPPSrsStyle.Type.PADDING_TOP),
            paddingFor(ASAPPSrsStyle.Type.PADDING_RIGHT),
            paddingFor(ASAPPSrsStyle.Type.PADDING_BOTTOM)
        )
    }

    private fun initView(
        titleViewComponent: Component,
        expandedViewComponent: Component,
        componentViewFactory: ComponentViewFactory
    ) {
        // Attaching to this supplies the drawerTitleContainer and drawerContainer looked up below.
        LayoutInflater.from(context).inflate(R.layout.asapp_drawer_layout, this)

        findViewById<LinearLayout>(R.id.drawerTitleContainer).setOnClickListener { toggleDrawerExpand() }

        // Records the child components in order, title first, then body.
        childrenAdapter = ASAPPViewChildrenAdapter().apply {
            add(titleViewComponent)
            add(expandedViewComponent)
        }

        titleView = componentViewFactory.getView(context, titleViewComponent, this)
        expandedView = componentViewFactory.getView(context, expandedViewComponent, this)
        // The caret gets its own listener because it consumes its own clicks, so tapping it would
        // not reach the title row's listener.
        caretView = AppCompatImageView(context).also {
            it.setImageDrawable(ContextCompat.getDrawable(it.context, R.drawable.ic_keyboard_arrow_down_24dp))
            it.setOnClickListener { toggleDrawerExpand() }
        }

        // add view components to expected layout containers
        findViewById<LinearLayout>(R.id.drawerTitleContainer).addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            // Weight 1 lets the title take the remaining row space, while the caret at weight 0
            // keeps its wrapped size.
            it.weight = 1f
        })
        findViewById<LinearLayout>(R.id.drawerTitleContainer).addView(caretView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
            it.weight = 0f
            it.leftMargin = resources.getDimensionPixelSize(R.dimen.asapp_drawer_padding)
        })
        findViewById<LinearLayout>(R.id.drawerContainer).addView(expandedView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        // The initial state is applied without animation, so the body's visibility is set directly
        // and the caret snaps to its rotation.
        if (isExpanded) {
            expand(animated = false)
        } else {
            collapse(animated = false)
        }
    }

    /**
     * The state is flipped before the animation starts, so isExpanded already holds the target
     * state.
     */
    private fun toggleDrawerExpand() {
        if (animating) {
            return
        }
        isExpanded = !isExpanded
        if (isExpanded) {
            expand()
        } else {
            collapse()
        }
    }

    private fun expand(animated: Boolean = true) {
        if (!animated) {
            expandedView.visibility = View.VISIBLE
        } else {
            animating = true
            ASAPPUtil.expand(expandedView, DURATION_EXPAND_ANIMATION_MS) { animating = false }
        }
        // fillAfter keeps the caret at its rotated end position. A duration of 0 applies the
        // rotation instantly for the non-animated case.
        val animation = AnimationUtils.loadAnimation(context, R.anim.asapp_animation_banner_rotate_forward)
        animation.duration = if (!animated) 0L else DURATION_EXPAND_ANIMATION_MS
        animation.fillAfter = true
        caretView.startAnimation(animation)
        // The description names what the next tap does, so an expanded drawer announces collapse.
        caretView.contentDescription = context.getString(R.string.asapp_collapse)
    }

    /**
     * Mirrors expand: the body is hidden with GONE so it takes no space, and the caret rotates
     * back.
     */
    private fun collapse(animated: Boolean = true) {
        if (!animated) {
            expandedView.visibility = View.GONE
        } else {
            animating = true
            ASAPPUtil.collapse(expandedView, DURATION_COLLAPSE_ANIMATION_MS) { animating = false }
        }
        val animation = AnimationUtils.loadAnimation(context, R.anim.asapp_animation_banner_rotate_back)
        animation.duration = if (!animated) 0L else DURATION_COLLAPSE_ANIMATION_MS
        animation.fillAfter = true
        caretView.startAnimation(animation)
        caretView.contentDescription = context.resources.getString(R.string.asapp_expand)
    }
}
