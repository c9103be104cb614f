package com.dradalin.chatsdk.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.chatmessages.ASAPPChatMessageImage
import com.dradalin.chatsdk.lib.picasso.ASAPPMessageTransformation
import com.squareup.picasso.Picasso

/**
 * The picture of an image message: as wide as a chat bubble may be, as tall as the picture's
 * aspect ratio asks, with the bubble's corners cut into the bitmap.
 */
internal class ASAPPChatMessageImageView : AppCompatImageView {

    private val maxImageWidth: Int by lazy { resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_max_width) }
    private var aspectRatio: Float = 1f

    init {
        // The view already has the picture's aspect ratio, so stretching the bitmap keeps it.
        scaleType = ScaleType.FIT_XY
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * A message without image, or an image without address, clears the view and cancels any load
     * still running for it (a recycled row).
     */
    fun loadImageFrom(picasso: Picasso, image: ASAPPChatMessageImage?, cornerType: ASAPPMessageTransformation.CornerType) {
        picasso.cancelRequest(this)
        val uri = image?.uri
        if (uri == null) {
            setImageDrawable(null)
            return
        }
        if (aspectRatio != image.aspectRatio) {
            aspectRatio = image.aspectRatio
            requestLayout()
        }
        picasso.load(uri)
            .transform(ASAPPMessageTransformation(uri.toString(), context, cornerType))
            .into(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val available = MeasureSpec.getSize(widthMeasureSpec)
        val width = if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || available <= 0) {
            maxImageWidth
        } else {
            minOf(available, maxImageWidth)
        }
        // For example, 280 px wide with a 4:3 picture gives 210 px.
        val height = (width / aspectRatio).toInt()
        setMeasuredDimension(width, height)
    }
}
