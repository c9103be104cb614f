package com.dradalin.chatsdk.views

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.utils.ASAPPUtil

class ASAPPProgressBarView : RelativeLayout, ComponentViewInterface {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        const val BAR_HEIGHT: Int = 14
        const val BAR_LAYOUT_WEIGHT_SUM = 10f
    }

    override val view: View = this
    private val progressBar = View(context)
    private val progressBarHeight = ASAPPUtil.getPxFromDp(BAR_HEIGHT, context)

    constructor(context: Context, component: Component) : super(context) {
        val content = component.content ?: return

        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.weightSum = BAR_LAYOUT_WEIGHT_SUM
        addView(linearLayout)

        val fillPercentage = content.optDouble("fillPercentage", 0.0)
        // Progress bar will be within range [0, BAR_LAYOUT_WEIGHT_SUM]
        val progressLayoutWeight = (BAR_LAYOUT_WEIGHT_SUM * ASAPPUtil.clamp(fillPercentage, 0.0, 1.0)).toFloat()
        progressBar.layoutParams = LinearLayout.LayoutParams(
            0, progressBarHeight, progressLayoutWeight)
        val drawable = GradientDrawable()
        ASAPPUtil.getColorFromTheme(context, R.attr.asapp_primary)?.let {
            drawable.setColor(it)
        }
        drawable.cornerRadius = (progressBarHeight / 2).toFloat()
        progressBar.background = drawable
        linearLayout.addView(progressBar)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Keep the bar at least as wide as it is tall by raising its weight when needed.
        val layoutParams = progressBar.layoutParams as? LinearLayout.LayoutParams ?: return
        val oldWeight = layoutParams.weight
        val newWeight = getAdjustedWeight(oldWeight, progressBarHeight, width)
        if (oldWeight != newWeight) {
            layoutParams.weight = newWeight
            progressBar.layoutParams = layoutParams
        }
    }

    /**
     * Clamps the progress bar's weight so that the bar is never narrower than its height,
     * which keeps its rounded corners intact, and never above the layout weight sum.
     *
     * @param currentWeight    Current weight of progress bar
     * @param barHeight        Progress bar height in pixels
     * @param parentWidth      Parent width in pixels
     *
     * @return The newly calculated weight to set the progress bar to.
     */
    private fun getAdjustedWeight(currentWeight: Float, barHeight: Int, parentWidth: Int): Float {
        val minimumProgressWeight: Float = BAR_LAYOUT_WEIGHT_SUM / parentWidth.toFloat() * barHeight.toFloat()
        return ASAPPUtil.clamp(currentWeight, minimumProgressWeight, BAR_LAYOUT_WEIGHT_SUM)
    }
}
