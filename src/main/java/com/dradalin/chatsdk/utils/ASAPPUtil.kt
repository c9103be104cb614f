package com.dradalin.chatsdk.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.UiModeManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.dradalin.chatsdk.ASAPP
import com.dradalin.chatsdk.ASAPPLog
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.json.JSONArray
import org.json.JSONObject

/**
 * Small helpers for views, themes, JSON and the device, shared across the SDK.
 */
internal object ASAPPUtil {

    private val TAG = ASAPPUtil::class.java.simpleName

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    // Theme and resources

    /**
     * The colour a theme attribute holds, or null when the context's theme does not set it.
     */
    @ColorInt
    fun getColorFromTheme(context: Context, @AttrRes attr: Int): Int? =
        getColorFromTheme(context.theme, attr)

    /**
     * The colour a theme attribute holds: a colour value, or a colour (state list) resource whose
     * default colour is taken. Null when the theme does not set the attribute to a colour.
     */
    @ColorInt
    fun getColorFromTheme(theme: Resources.Theme, @AttrRes attr: Int): Int? {
        val typedValue = TypedValue()
        if (!theme.resolveAttribute(attr, typedValue, true)) {
            return null
        }
        if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return typedValue.data
        }
        if (typedValue.resourceId != 0) {
            return try {
                ResourcesCompat.getColor(theme.resources, typedValue.resourceId, theme)
            } catch (e: Resources.NotFoundException) {
                ASAPPLog.w(TAG, "(getColorFromTheme) attribute is not a colour", e)
                null
            }
        }
        return null
    }

    /**
     * Converts dp to whole pixels for the context's display, rounding to the nearest pixel.
     */
    fun getPxFromDp(dp: Int, context: Context): Int =
        Math.round(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics)
        )

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun isLandscape(context: Context?): Boolean =
        context?.resources?.configuration?.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Parses "#RRGGBB", "#AARRGGBB" or a colour name; text that is not a colour gives defaultColor.
     */
    @ColorInt
    fun parseColor(colorString: String?, @ColorInt defaultColor: Int = Color.BLACK): Int {
        if (colorString.isNullOrBlank()) {
            return defaultColor
        }
        return try {
            Color.parseColor(colorString.trim())
        } catch (e: IllegalArgumentException) {
            ASAPPLog.w(TAG, "(parseColor) not a colour: $colorString")
            defaultColor
        }
    }

    fun <T : Comparable<T>> clamp(value: T, min: T, max: T): T =
        when {
            value < min -> min
            value > max -> max
            else -> value
        }

    // Timing and animation

    /**
     * Runs the runnable on the main thread after the delay.
     */
    fun runAfterDelay(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Shows the view and fades it from its current alpha to fully opaque.
     */
    fun fadeIn(view: View, duration: Long) {
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.animate()
            .alpha(1f)
            .setDuration(duration)
            .setListener(null)
            .start()
    }

    /**
     * Fades the view to transparent, then removes it from the layout (GONE).
     */
    fun fadeOut(view: View, duration: Long) {
        view.animate().cancel()
        view.animate()
            .alpha(0f)
            .setDuration(duration)
            .setListener(object : AnimatorListenerAdapter() {
                private var isCancelled = false

                override fun onAnimationCancel(animation: Animator) {
                    isCancelled = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isCancelled) {
                        view.visibility = View.GONE
                    }
                }
            })
            .start()
    }

    /**
     * Shows the view and grows its height from 0 to the height it wraps its content at, then
     * leaves it at WRAP_CONTENT and calls onEnd.
     */
    fun expand(view: View, duration: Long, onEnd: () -> Unit) {
        val parentWidth = (view.parent as? View)?.width ?: 0
        val widthSpec = if (parentWidth > 0) {
            View.MeasureSpec.makeMeasureSpec(parentWidth, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = view.measuredHeight

        view.layoutParams.height = 0
        view.visibility = View.VISIBLE
        view.requestLayout()
        animateHeight(view, 0, targetHeight, duration) {
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.requestLayout()
            onEnd()
        }
    }

    /**
     * Shrinks the view's height from its current height to 0, then hides it (GONE), restores
     * WRAP_CONTENT for the next expand and calls onEnd.
     */
    fun collapse(view: View, duration: Long, onEnd: () -> Unit) {
        animateHeight(view, view.measuredHeight, 0, duration) {
            view.visibility = View.GONE
            view.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view.requestLayout()
            onEnd()
        }
    }

    private fun animateHeight(view: View, from: Int, to: Int, duration: Long, onEnd: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            this.duration = duration
            addUpdateListener {
                view.layoutParams.height = it.animatedValue as Int
                view.requestLayout()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    onEnd()
                }
            })
            start()
        }
    }

    // JSON

    /**
     * Copies a JSONObject into a map: nested objects become maps and arrays become lists. A JSON
     * null member is left out, since the map holds no nulls (inside lists it stays null). A null
     * object gives null.
     */
    fun convertJSONObject(jsonObject: JSONObject?): HashMap<String, Any>? {
        if (jsonObject == null) {
            return null
        }
        val map = HashMap<String, Any>()
        val keys = jsonObject.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            convertJSONValue(jsonObject.opt(key))?.let { map[key] = it }
        }
        return map
    }

    private fun convertJSONValue(value: Any?): Any? =
        when (value) {
            null, JSONObject.NULL -> null
            is JSONObject -> convertJSONObject(value)
            is JSONArray -> (0 until value.length()).map { convertJSONValue(value.opt(it)) }
            else -> value
        }

    /**
     * The org.json object as a Gson JsonObject, or null when there is none or it does not parse.
     */
    fun orgJSONObjectToJsonObject(jsonObject: JSONObject?): JsonObject? {
        if (jsonObject == null) {
            return null
        }
        return try {
            JsonParser().parse(jsonObject.toString()).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: RuntimeException) {
            ASAPPLog.w(TAG, "(orgJSONObjectToJsonObject) could not convert", e)
            null
        }
    }

    fun jsonObjectToString(jsonObject: JSONObject?): String? = jsonObject?.toString()

    /**
     * The map as a JSON object string; a null map gives an empty object, "{}".
     */
    fun gsonStringifyMap(map: Map<String, Any?>?): String = ASAPP.GSON.toJson(map ?: emptyMap<String, Any?>())

    // App and device

    /**
     * The host app's versionName, or an empty string when it has none.
     */
    fun getPartnerAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ASAPPLog.w(TAG, "(getPartnerAppVersion) package not found", e)
            ""
        }

    /**
     * TV when the UI mode is television, tablet when the smallest screen width is 600dp or more,
     * mobile otherwise.
     */
    fun getDeviceType(context: Context): ASAPPConstants.DeviceType {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return when {
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION ->
                ASAPPConstants.DeviceType.DEVICE_TV
            context.resources.configuration.smallestScreenWidthDp >= 600 ->
                ASAPPConstants.DeviceType.DEVICE_TABLET
            else -> ASAPPConstants.DeviceType.DEVICE_MOBILE
        }
    }
}
