/*
 * Renders one option of a radio or checkbox list. The component's content must hold a "root" JSON
 * object, which the ComponentViewFactory turns into a child view of this LinearLayout. A click
 * either reports this option's value to the nearest ASAPPRadioButtonContainerView ancestor (radio
 * type) or flips the component's isChecked flag (checkbox type), and then requests a spoken
 * accessibility announcement. The recursive walk in setCheckableState keeps Checkable descendants
 * in step and copies the text of any ASAPPLabelView into this view's tag, which the announcements
 * read back.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.Checkable
import android.widget.LinearLayout
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.actions.ASAPPAction
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.components.ComponentType
import com.dradalin.chatsdk.components.ComponentViewFactory
import com.dradalin.chatsdk.repository.event.ApiRequestErrorChatRepositoryEvent
import com.dradalin.chatsdk.srs.ASAPPViewChildrenAdapter
import com.dradalin.chatsdk.srs.ASAPPViewGroupInterface
import com.dradalin.chatsdk.utils.AccessibilityUtil

internal open class ASAPPRadioButtonItemView : LinearLayout, ASAPPViewGroupInterface, Container {
    override var childrenAdapter: ASAPPViewChildrenAdapter? = null
    var component: Component? = null
        private set
    override val view: View = this
    override val childrenComponentViews: MutableList<ComponentViewInterface> = mutableListOf()
    /**
     * Chooses the click behaviour. It stays null for the two plain constructors, which also never
     * call init, so such a view gets no click handling.
     */
    private var type: ComponentType? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    /**
     * Without an explicit type, the item behaves as a radio option.
     */
    constructor(context: Context, component: Component, componentViewFactory: ComponentViewFactory) : super(context) {
        type = ComponentType.RADIO_BUTTON_ITEM
        init(component, componentViewFactory)
    }
    constructor(context: Context, component: Component, type: ComponentType, componentViewFactory: ComponentViewFactory) : super(context) {
        this.type = type
        init(component, componentViewFactory)
    }

    /**
     * Hook called after each checkbox toggle; the base version does nothing.
     */
    protected open fun hideError() {
        // to override
    }

    /**
     * Writes the flag to the component and forces every Checkable descendant to that same state,
     * unlike toggleChecked, which flips each one.
     */
    fun setChecked(checked: Boolean) {
        component?.isChecked = checked
        setCheckableState(this, checked, ComponentType.RADIO_BUTTON)
    }

    /**
     * Climbs the parent chain and returns the first ASAPPRadioButtonContainerView it finds. It
     * returns null when the view is detached or has no such ancestor; each pass either returns the
     * match or moves one level up.
     */
    private fun getContainerView(): ASAPPRadioButtonContainerView? {
        var parent: ViewParent? = parent
        while (parent != null) {
            return when (parent) {
                is ASAPPRadioButtonContainerView -> parent
                else -> {
                    parent = parent.parent
                    continue
                }
            }
        }
        return null
    }

    private fun init(component: Component?, componentViewFactory: ComponentViewFactory) {
        // Without content nothing is stored, so component stays null and no child or click
        // listener is created. Without a "root" object the component is kept, but the view stays
        // empty and unclickable.
        val content = component?.content ?: return
        this.component = component
        val root = content.optJSONObject("root")
        root?.let {
            childrenAdapter = ASAPPViewChildrenAdapter()
            // If the root JSON yields no component, no child is added, but the click listener
            // below is still installed.
            Component.fromJSON(it, component.classStyles, component.container)?.let { rootComponent ->
                childrenAdapter!!.add(rootComponent)
                addView(componentViewFactory.getView(context, rootComponent, this))
            }

            setOnClickListener {
                if (childrenAdapter == null) {
                    return@setOnClickListener
                }

                when (type) {
                    ComponentType.RADIO_BUTTON_ITEM -> {
                        processRadioButtonItemClicked()
                        announceSelected()
                    }
                    ComponentType.CHECK_BOX_ITEM -> {
                        toggleChecked()
                        announceToggled()
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun processRadioButtonItemClicked() {
        if (component == null) {
            return
        }
        val containerView = getContainerView() ?: run {
            ASAPPLog.d("ASAPPRadioButtonItemView", "Unable to fetch container.")
            return
        }
        containerView.value = component?.value
    }

    private fun toggleChecked() {
        // A null component or a null flag ends up false rather than true.
        component?.isChecked = component?.isChecked?.not() ?: false
        // The true argument is ignored here: with CHECK_BOX_ITEM each Checkable descendant is
        // toggled. The views therefore match the component only if both started in the same state.
        setCheckableState(this, true, ComponentType.CHECK_BOX_ITEM)
        hideError()
    }

    private fun setCheckableState(vg: ViewGroup, checked: Boolean, componentType: ComponentType) {
        for (view in (0 until vg.childCount).map { vg.getChildAt(it) }) {
            if (view is Checkable) {
                if (componentType == ComponentType.RADIO_BUTTON) {
                    view.isChecked = checked
                } else {
                    view.toggle()
                }
            } else if (view is ASAPPLabelView) {
                // Sets the tag of this item view, not of the label, so the last label found in the
                // walk wins; both announcement methods read this tag.
                tag = view.text
            } else if (view is ViewGroup) {
                setCheckableState(view, checked, componentType)
            }
        }
    }

    private fun announceSelected() {
        // Uses the label text that the last setCheckableState walk stored in the tag.
        context.getString(R.string.asapp_accessibility_radio_button_selected, tag?.toString())
            .let { AccessibilityUtil.requestAnnouncement(this, this, it) }
    }

    private fun announceToggled() {
        // Picks the checked or unchecked phrase from the component flag, which was already
        // flipped, so the phrase describes the new state.
        val resourceId =
            if (component?.isChecked == true) R.string.asapp_accessibility_radio_button_checked
            else R.string.asapp_accessibility_radio_button_unchecked
        AccessibilityUtil.requestAnnouncement(
            this,
            this,
            context.getString(resourceId, tag?.toString() ?: "")
        )
    }
}
