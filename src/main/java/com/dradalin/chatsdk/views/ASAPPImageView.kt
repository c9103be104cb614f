package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.srs.ASAPPStyleInterface
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.utils.AccessibilityUtil
import com.dradalin.churros.runIf
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso

/**
 * ASAPPImageView loads an image from a URL and sets it on an ImageView
 */
@SuppressLint("ViewConstructor")
internal class ASAPPImageView : FrameLayout, ASAPPStyleInterface, ComponentViewInterface{

    companion object {
        private val TAG = ASAPPImageView::class.java.simpleName
        private const val SCALE_TYPE_FILL = "aspectFill"
        private const val SCALE_TYPE_FIT = "aspectFit"
        /**
         * Picasso treats a resize dimension of 0 as "derive from the other side, keeping the
         * aspect ratio". At least one side must be positive.
         */
        private const val PICASSO_RESIZE = 0
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, component: Component) : super(context) {
        init(component)
    }

    private var component: Component? = null
    private var imageView: ImageView? = null
    private var progressBar: ProgressBar? = null

    override val view = this

    override fun onViewStyleUpdated() { loadImage(component) }

    /**
     * Only the component and the progress bar are set up here. The ImageView is added in loadImage
     * once styling has set layoutParams.
     */
    private fun init(component: Component) {
        component.apply {
            content ?: return

            this@ASAPPImageView.component = this

            loadProgressBarIfNeeded(this)
            // We can't load the image here as we don't know the width yet
            // Once we have it, we can call Picasso.resize()
        }
    }

    private fun loadImage(component: Component?) {
        if (component == null) return
        if (component.content == null) return

        // Before layoutParams are assigned, the child falls back to WRAP_CONTENT. Otherwise it
        // copies this view's width and height.
        val width  = layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val height = layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        val params = ViewGroup.LayoutParams(width, height);

        val newImageView = ImageView(this.context).apply {
            adjustViewBounds = true
        }

        addView(newImageView, params)
        AccessibilityUtil.makeViewAccessible(newImageView, component.content.optString("description"))
        imageView = newImageView
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        // Nothing loads until both the component and the ImageView exist.
        val component = component ?: return
        val content = component.content ?: return
        val imageView = imageView ?: return

        var customWidth  = width // width as the origin of the resize
        // A wrap_content height becomes 0, so the height follows the width. Example: a 300px wide
        // view and a 600x400 image give 300x200.
        var customHeight = if (this.layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) PICASSO_RESIZE else height // height = 0 = auto height
        val scaleType    = content.optString("scaleType", SCALE_TYPE_FIT)

        // A negative width covers both WRAP_CONTENT and MATCH_PARENT. Example: 100px height and a
        // 600x400 image give 150x100.
        if (customHeight > 0 && this.layoutParams.width < 0 && scaleType == SCALE_TYPE_FIT) { // only when scaleType == aspectFit, width == WRAP_CONTENT and height != 0 (direct component style or relative to parent)
            // we must request a view with an original width of 0
            customWidth = PICASSO_RESIZE
            // to let picasso resize the image based only on the height, so the image view width is set to WRAP_CONTENT
            imageView.layoutParams.width = LayoutParams.WRAP_CONTENT
        }

        // Picasso's resize rejects 0 for both sides, so loading is skipped here instead.
        if (customWidth == PICASSO_RESIZE && customHeight == PICASSO_RESIZE) {
            ASAPPLog.w(TAG, "Cannot load image with original [w=$width h=$height] and custom [w=$customWidth h=$customHeight]")
            return
        }

        Picasso.get()
            .load(content.optString("url"))
            .resize(customWidth, customHeight)
            .runIf(scaleType == SCALE_TYPE_FILL) {
                centerCrop()
            }
            .runIf(scaleType == SCALE_TYPE_FIT) {
                centerInside()
            }
            .memoryPolicy(MemoryPolicy.NO_STORE)
            .into(imageView, object: Callback {
                // The loader is removed on both success and failure, so it never outlives the
                // request.
                override fun onSuccess() = discardProgressBar()
                override fun onError(e: Exception) = discardProgressBar()
            })
    }

    /**
     * Adds a ProgressBar as a child of this FrameLayout until discardProgressBar() is called (on image load success or failure).
     */
    private fun loadProgressBarIfNeeded(component: Component) {
        if (component.content == null) return
        // we won't show a loader if it's likely to be bigger than the view itself
        val preferredSize = resources.getDimensionPixelSize(R.dimen.asapp_image_loading_progress_size)
        // Style sizes are in dp, and non-positive sides are ignored. Example: width 20 and height
        // 0 give 20dp, converted to px.
        val minViewSize = listOf(component.style.width, component.style.height).filter { it > 0 }.minOrNull()?.let {
            ASAPPUtil.getPxFromDp(it, context)
        }
        // The loader is shown when no positive size is set, or when the smallest side fits the
        // preferred loader size.
        if (minViewSize == null || preferredSize <= minViewSize) {
            progressBar = ProgressBar(context)
            progressBar?.isIndeterminate = true
            val params = LayoutParams(preferredSize, preferredSize).apply {
                gravity = Gravity.CENTER
            }
            addView(progressBar, params)
        }
    }

    private fun discardProgressBar() {
        progressBar?.apply {
            visibility = View.GONE
            // ProgressBar has no removeView, so this call goes to the enclosing FrameLayout, with
            // the progress bar as its argument.
            removeView(this)
        }
    }

}
