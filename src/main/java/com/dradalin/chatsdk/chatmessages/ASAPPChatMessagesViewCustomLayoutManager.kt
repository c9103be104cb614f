/*
 * A linear layout manager whose smooth scrolls go faster per inch the farther the target is from
 * the last visible item. Short jumps stay slow, and long jumps finish quickly.
 */
package com.dradalin.chatsdk.chatmessages

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

internal class ASAPPChatMessagesViewCustomLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        // Distance is counted from the last visible row; for target 20 with row 5 last visible it
        // is 15, which picks the long-distance speed of 5 ms per inch.
        val itemCount = abs(position - findLastVisibleItemPosition())
        val millisecondsPerInch = when {
            itemCount <= 3 -> MILLISECONDS_PER_INCH_SHORT_DISTANCE
            itemCount <= 10 -> MILLISECONDS_PER_INCH_MEDIUM_DISTANCE
            else -> MILLISECONDS_PER_INCH_LONG_DISTANCE
        }

        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // Scroll direction comes from the enclosing layout manager, so it follows its
            // orientation and reverse-layout setting.
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@ASAPPChatMessagesViewCustomLayoutManager.computeScrollVectorForPosition(targetPosition)
            }

            // Milliseconds per pixel: at 480 dpi a short scroll costs 100 / 480, about 0.21 ms per
            // pixel, and a long one about 0.01.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                return millisecondsPerInch / displayMetrics.densityDpi
            }
        }
        linearSmoothScroller.targetPosition = position
        startSmoothScroll(linearSmoothScroller)
    }

    companion object {
        private const val MILLISECONDS_PER_INCH_LONG_DISTANCE = 5f
        private const val MILLISECONDS_PER_INCH_MEDIUM_DISTANCE = 60f
        private const val MILLISECONDS_PER_INCH_SHORT_DISTANCE = 100f
    }
}
