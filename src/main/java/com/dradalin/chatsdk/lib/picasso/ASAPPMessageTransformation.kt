/*
 * Picasso transformation that cuts a loaded image into a chat-bubble shape. Each corner gets
 * either the big or the small resource radius, depending on where the message sits in a run of
 * sent or received messages. transform paints the source through a BitmapShader onto a
 * rounded-rectangle path in a new bitmap and then recycles the source. key combines the message id
 * and the corner type, so Picasso caches each shape separately.
 */
package com.dradalin.chatsdk.lib.picasso

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Build

import com.dradalin.chatsdk.R
import com.squareup.picasso.Transformation

class ASAPPMessageTransformation(
    private val messageId: String,
    context: Context,
    private val cornerType: CornerType
) : Transformation {
    private val id: String = "RoundedTransformation(messageId=$messageId,cornerType=${cornerType.name})"
    private val bigCornerRadius = context.resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_corner_big).toFloat()
    private val smallCornerRadius = context.resources.getDimensionPixelSize(R.dimen.asapp_chat_bubble_corner_small).toFloat()

    /**
     * Right corners of replies and left corners of sends are always big. On the other side, the
     * top corner is big only for FIRST and the bottom corner only for LAST, so bubbles in a run
     * meet at small corners.
     */
    enum class CornerType(val isTopLeftRound: Boolean, val isTopRightRound:Boolean, val isBottomRightRound:Boolean, val isBottomLeftRound:Boolean) {
        REPLY_FIRST(true, true, true, false),
        REPLY_MIDDLE(false, true, true, false),
        REPLY_LAST(false, true, true, true),
        SEND_FIRST(true, true, false, true),
        SEND_MIDDLE(true, false, false, true),
        SEND_LAST(true, false, true, true)
    }

    /**
     * Picasso uses this as the cache key, so equal message id and corner type must always produce
     * the same output.
     */
    override fun key() = "$messageId-$cornerType"

    override fun transform(bitmap: Bitmap): Bitmap {
        // Half-float images stay RGBA_F16 on API 26 and later. Everything else becomes ARGB_8888,
        // which has an alpha channel for the transparent corners.
        val alphaSafeConfig: Bitmap.Config = getAlphaSafeConfig(bitmap)
        val paint = Paint().apply {
            isAntiAlias = true
            // The shader maps the source one-to-one from the origin, and the path rectangle has
            // the same size as the bitmap, so nothing is stretched.
            shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        val rectangle = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
        val path = Path().apply { addRoundRect(rectangle, getPathRadiusArray(), Path.Direction.CW) }
        val resultingBitmap = Bitmap.createBitmap(bitmap.width, bitmap.height, alphaSafeConfig)
        Canvas(resultingBitmap).apply {
            // The canvas is cleared to transparent so that pixels outside the rounded path stay
            // see-through.
            drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            drawPath(path, paint)
            setBitmap(null)
        }

        // Picasso's Transformation contract expects the input bitmap to be recycled when a
        // different bitmap is returned.
        bitmap.recycle()
        return resultingBitmap
    }

    private fun getRadius(isRound: Boolean) = if (isRound) bigCornerRadius else smallCornerRadius

    private fun getPathRadiusArray(): FloatArray {
        val topLeftRadius = getRadius(cornerType.isTopLeftRound)
        val topRightRadius = getRadius(cornerType.isTopRightRound)
        val bottomRightRadius = getRadius(cornerType.isBottomRightRound)
        val bottomLeftRadius = getRadius(cornerType.isBottomLeftRound)

        // addRoundRect takes an x and a y radius for each corner, clockwise from top-left, so each
        // value appears twice. For example, SEND_MIDDLE gives big, small, small, big.
        return floatArrayOf(
            topLeftRadius, topLeftRadius,
            topRightRadius, topRightRadius,
            bottomRightRadius, bottomRightRadius,
            bottomLeftRadius, bottomLeftRadius
        )
    }

    private fun getAlphaSafeConfig(inBitmap: Bitmap): Bitmap.Config {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Bitmap.Config.RGBA_F16 == inBitmap.config) {
            Bitmap.Config.RGBA_F16
        } else {
            Bitmap.Config.ARGB_8888
        }
    }
}
