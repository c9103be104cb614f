/*
 * Turns Component descriptions into Android views and reuses the view already attached to a
 * component on later calls. getView picks a view class by ComponentType. Container-like types get
 * the factory itself, so their children are built through the same path. Each newly built view
 * passes through setViewStyleAndAccessibility, which stores it on the component and applies style,
 * content description and initial value, and is then added to the caller's Container. Buttons take
 * their own route: they are inflated from a layout and wired so that their action is dispatched
 * through the ChatRepository.
 */
package com.dradalin.chatsdk.components

import android.content.Context
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.repository.ChatRepository
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface
import com.dradalin.chatsdk.srs.ASAPPSrsStyle
import com.dradalin.chatsdk.srs.ASAPPStyleInterface
import com.dradalin.chatsdk.views.ASAPPButton
import com.dradalin.chatsdk.views.ASAPPCheckBoxItemView
import com.dradalin.chatsdk.views.ASAPPCheckboxView
import com.dradalin.chatsdk.views.ASAPPDateInput
import com.dradalin.chatsdk.views.ASAPPDrawerView
import com.dradalin.chatsdk.views.ASAPPDropdownView
import com.dradalin.chatsdk.views.ASAPPIconView
import com.dradalin.chatsdk.views.ASAPPImageView
import com.dradalin.chatsdk.views.ASAPPLabelView
import com.dradalin.chatsdk.views.ASAPPProgressBarView
import com.dradalin.chatsdk.views.ASAPPRadioButtonContainerView
import com.dradalin.chatsdk.views.ASAPPRadioButtonItemView
import com.dradalin.chatsdk.views.ASAPPRadioButtonView
import com.dradalin.chatsdk.views.ASAPPScaleView
import com.dradalin.chatsdk.views.ASAPPScrollView
import com.dradalin.chatsdk.views.ASAPPSeparatorView
import com.dradalin.chatsdk.views.ASAPPSliderViewContainer
import com.dradalin.chatsdk.views.ASAPPStackView
import com.dradalin.chatsdk.views.ASAPPTabView
import com.dradalin.chatsdk.views.ASAPPTableView
import com.dradalin.chatsdk.views.ASAPPTextInput
import com.dradalin.chatsdk.views.ComponentViewInterface
import com.dradalin.chatsdk.views.Container
import com.dradalin.chatsdk.views.UnknownComponentView
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton

@Singleton
internal class ComponentViewFactory @Inject constructor(
    private val chatRepository: ChatRepository,
    @Named("gson") private val gson: Gson
) {

/**
 * Returns the root view for the component. The horizontal-layout flag only reaches styling, while
 * the inline-form flag goes only to stack views and buttons.
 */
fun getView(
        context: Context,
        component: Component,
        container: Container,
        isInsideInlineForm: Boolean = false,
        isInsideHorizontalLayout: Boolean = false
    ): View {
        val componentViewInterface = component.componentViewInterface
        // The cached interface is set in setViewStyleAndAccessibility. A second call with the same
        // component therefore returns the same view, skips styling and container.add, and ignores
        // the container passed this time.
        if (componentViewInterface != null) {
            return componentViewInterface.view
        }

        val cvi = when (component.type) {
            ComponentType.STACK_VIEW -> ASAPPStackView(context, component, this, isInsideInlineForm)
            ComponentType.LABEL -> ASAPPLabelView(context, component)
            // Returns at once because the button path styles and registers the button itself and
            // hands back a wrapper view rather than cvi.view.
            ComponentType.BUTTON -> return createASAPPButton(context, component, container, isInsideInlineForm)
            ComponentType.TAB_VIEW -> ASAPPTabView(context, component, this)
            ComponentType.TABLE_VIEW -> ASAPPTableView(context, component, this)
            ComponentType.ICON -> ASAPPIconView(context, component)
            ComponentType.PROGRESS_BAR -> ASAPPProgressBarView(context, component)
            ComponentType.SCROLL_VIEW -> ASAPPScrollView(context, component, this)
            ComponentType.SEPARATOR -> ASAPPSeparatorView(context, component)
            ComponentType.TEXT_AREA -> ASAPPTextInput(context, component, true)
            ComponentType.TEXT_INPUT -> getTextInputFor(context, component)
            ComponentType.RADIO_BUTTON -> ASAPPRadioButtonView(context, component)
            ComponentType.RADIO_BUTTON_ITEM -> ASAPPRadioButtonItemView(context, component, this)
            ComponentType.RADIO_BUTTONS_CONTAINER -> ASAPPRadioButtonContainerView(context, component, this)
            ComponentType.SLIDER -> ASAPPSliderViewContainer(context, component, this)
            ComponentType.CHECK_BOX -> ASAPPCheckboxView(context, component)
            ComponentType.CHECK_BOX_ITEM -> ASAPPCheckBoxItemView(context, component, this)
            ComponentType.SCALE -> ASAPPScaleView(context, component)
            ComponentType.DRAWER -> ASAPPDrawerView(context, component, this)
            ComponentType.DROPDOWN -> ASAPPDropdownView(context, component, gson)
            ComponentType.IMAGE -> ASAPPImageView(context, component)
            else -> UnknownComponentView(View(context))
        }
        // Styling runs before container.add, so the container only ever receives views already
        // stored on their component and styled.
        setViewStyleAndAccessibility(component, cvi, context, isInsideHorizontalLayout)
        container.add(cvi)
        return cvi.view
    }

    private fun createASAPPButton(
        context: Context,
        component: Component,
        container: Container,
        isInsideInlineForm: Boolean
    ): View {
        // With a non-null root, View.inflate attaches the layout to the new ConstraintLayout and
        // returns that ConstraintLayout. The caller gets the wrapper holding both the button and
        // its progress bar, while the cache and the container hold the ASAPPButton.
        val view = View.inflate(context, R.layout.asapp_button, ConstraintLayout(context, null))
        view.findViewById<ASAPPButton>(R.id.button).apply {
            // The lambda forwards each action from the button together with the component and the
            // isInsideInlineForm value captured when the button was built.
            init(component, view, view.findViewById(R.id.progressBar)) { action ->
                chatRepository.dispatchPerformActionEvent(action, component, isInsideInlineForm)
            }
            // Buttons are styled as not inside a horizontal layout whatever flag the caller passed
            // to getView.
            setViewStyleAndAccessibility(component, this, context, isInsideHorizontalLayout = false)
            container.add(this)
        }
        return view
    }

    private fun setViewStyleAndAccessibility(
        component: Component,
        componentViewInterface: ComponentViewInterface,
        context: Context,
        isInsideHorizontalLayout: Boolean = false
    ) {
        // Stored first, so getView's cache check finds this view on any later call for the same
        // component.
        component.componentViewInterface = componentViewInterface

        val view = componentViewInterface.view

        ASAPPSrsStyle.addStyleToView(
            view = view,
            componentStyle = component.style,
            asappSrsStyle = component.asappSrsStyle,
            context = context,
            isInsideHorizontalLayout = isInsideHorizontalLayout)

        val accessibility: ComponentAccessibility? = component.accessibility
        // A null accessibility object or a null label sets the content description to null.
        view.contentDescription = accessibility?.label

        // Only views implementing ASAPPInputViewInterface take the component's initial value;
        // others ignore it.
        if (view is ASAPPInputViewInterface) {
            view.value = component.value
        }

        // Called last, so the view reacts after both its style and its value have been applied.
        if (view is ASAPPStyleInterface) {
            view.onViewStyleUpdated()
        }
    }

    private fun getTextInputFor(context: Context, component: Component): ComponentViewInterface {
        // TEXT_INPUT components flagged as date inputs get ASAPPDateInput; all others get a
        // single-line ASAPPTextInput. TEXT_AREA bypasses this and builds ASAPPTextInput with the
        // text-area flag set to true.
        return if (component.isDateInputType) {
            ASAPPDateInput(context, component)
        } else {
            ASAPPTextInput(context, component, isTextArea = false)
        }
    }

    companion object {
        internal const val TAG = "ComponentViewFactory"
    }
}
