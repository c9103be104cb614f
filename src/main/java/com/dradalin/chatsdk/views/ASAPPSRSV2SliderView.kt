/*
 * Slider input for a form component, built on a seek bar. Its progress runs from 0 to max minus
 * min, read from the component's "min" and "max" content fields (defaults 0 and 100). The change
 * listener installed in init maps each progress back onto that range and stores it as the value.
 * The value stays null, and isValueFilled stays false, until the first progress change, and writes
 * through value are ignored.
 */
package com.dradalin.chatsdk.views

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.srs.ASAPPInputViewInterface

internal class ASAPPSRSV2SliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatSeekBar(context, attrs, defStyleAttr), ASAPPInputViewInterface {

    private var mComponent: Component? = null
    override val asappId: String?
        get() = mComponent?.id
    override val name: String?
        get() = mComponent?.name
    private var mMinimum: Int = 0
    private var mMaximum: Int = 0
    private var mValue: Int? = null

    override val isValueFilled: Boolean
        get() = value != null

    override var value: Any?
        get() = mValue
        set(value) {
            // Do nothing
        }

    constructor(context: Context, component: Component) : this(context) {
        init(component)
    }

    /**
     * Runs before any secondary constructor body. With a null component, init returns at once; the
     * component constructor then calls init again with the real component.
     */
    init {
        init(null)
    }

    private fun init(component: Component?) {
        val content = component?.content ?: return
        mComponent = component

        mMinimum = content.optInt("min", 0)
        mMaximum = content.optInt("max", 100)

        // Shifts the range to start at 0; for example, min 10 and max 60 give a bar running from 0
        // to 50.
        max = mMaximum - mMinimum

        resources.also {
            thumb = ResourcesCompat.getDrawable(
                it,
                R.drawable.asapp_srs_slider_view_thumb,
                context.theme
            )

            (ResourcesCompat.getDrawable(
                it,
                R.drawable.asapp_srs_slider_view,
                context.theme
            ) as LayerDrawable?)
                .also { progressDrawable -> ensureClipDrawableReset(progressDrawable) }
                .also { progressDrawable -> setProgressDrawable(progressDrawable) }
        }
        setOnSeekBarChangeListener(object : SliderBarChangedListener() {})
        isFocusable = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    fun updateProgress(progress: Int) {
        // Undoes the shift: with min 10, progress 25 stores 35.
        mValue = progress + mMinimum
    }

    private fun ensureClipDrawableReset(progressDrawable: LayerDrawable?) {
        (progressDrawable!!.findDrawableByLayerId(R.id.asapp_srs_slider_view_progress) as ClipDrawable).also {
            // Level 0 clips the progress layer fully, so the bar starts drawn empty.
            it.level = 0
        }
    }

    internal abstract class SliderBarChangedListener : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Runs for user drags and programmatic changes alike, since fromUser is not checked.
            extractSliderView(seekBar)?.updateProgress(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {}

        override fun onStopTrackingTouch(seekBar: SeekBar) {}

        private fun extractSliderView(seekBar: SeekBar): ASAPPSRSV2SliderView? {
            // For a seek bar of another class the cast throws, and the update is skipped.
            return try {
                seekBar as ASAPPSRSV2SliderView
            } catch (err: Exception) {
                null
            }
        }
    }

}
