/*
 * Turns a JSON style object into a list of typed style items and applies them to SDK views as
 * background, text settings, size, weight, gravity, margins and padding. fromJSON reads every
 * known key by its value type, expanding margin and padding shorthands into four side items, so
 * each Type appears at most once. addStyleToView is the single entry point for applying a parsed
 * style; it calls the private helpers in a fixed order and installs one new
 * LinearLayout.LayoutParams on the view. The margin and padding helpers rely on fromJSON adding
 * all four sides together.
 */
package com.dradalin.chatsdk.srs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat

import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.ASAPPTextTypeManager
import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.TextType
import com.dradalin.chatsdk.components.ComponentStyle
import com.dradalin.chatsdk.utils.ASAPPUtil
import com.dradalin.chatsdk.views.ASAPPBaseTextView
import com.dradalin.chatsdk.views.ASAPPButton
import com.dradalin.chatsdk.views.ASAPPDrawerView
import com.dradalin.chatsdk.views.ASAPPImageView
import com.dradalin.chatsdk.views.ASAPPLabelView
import com.dradalin.chatsdk.views.ASAPPProgressBarView
import com.dradalin.chatsdk.views.ASAPPRadioButtonContainerView
import com.dradalin.chatsdk.views.ASAPPRadioButtonItemView
import com.dradalin.chatsdk.views.ASAPPSRSV2SliderView
import com.dradalin.chatsdk.views.ASAPPScrollView
import com.dradalin.chatsdk.views.ASAPPSeparatorView
import com.dradalin.chatsdk.views.ASAPPStackView
import com.dradalin.chatsdk.views.ASAPPTableView
import com.dradalin.chatsdk.views.ASAPPTextInput
import com.dradalin.chatsdk.views.ASAPPTextView

import org.json.JSONObject

class ASAPPSrsStyle private constructor() {

    /**
     * Items in insertion order; lookups return the first match, and fromJSON never adds a second
     * item of the same Type.
     */
    private val styleList: ArrayList<ASAPPSrsStyleItem>

    init {
        this.styleList = ArrayList()
    }

    /**
     * Returns null when the style has no item for the type, which every caller treats as "leave
     * the default".
     */
    fun styleItemByType(type: Type): ASAPPSrsStyleItem? {
        return styleList.firstOrNull { it.type == type }
    }

    /**
     * Private so that items only come from fromJSON, which keeps the four-sides-together rule that
     * the margin and padding helpers depend on.
     */
    private fun addStyleItem(styleItem: ASAPPSrsStyleItem): Boolean {
        return this.styleList.add(styleItem)
    }

    /**
     * Each constant carries the JSON key it is read from, such as "backgroundColor" for
     * BACKGROUND_COLOR.
     */
    enum class Type(private val type: String) {

        INVALID("invalid"),
        ALIGN("align"),
        BACKGROUND_COLOR("backgroundColor"),
        BORDER_COLOR("borderColor"),
        BORDER_WIDTH("borderWidth"),
        BUTTON_TYPE("buttonType"),
        COLOR("color"),
        CORNER_RADIUS("cornerRadius"),
        GRAVITY("gravity"),
        HEIGHT("height"),
        MARGIN_TOP("marginTop"),
        MARGIN_RIGHT("marginRight"),
        MARGIN_BOTTOM("marginBottom"),
        MARGIN_LEFT("marginLeft"),
        PADDING_TOP("paddingTop"),
        PADDING_RIGHT("paddingRight"),
        PADDING_BOTTOM("paddingBottom"),
        PADDING_LEFT("paddingLeft"),
        TEXT_ALIGN("textAlign"),
        TEXT_TYPE("textType"),
        WEIGHT("weight"),
        WIDTH("width");

        /**
         * Returns the JSON key rather than the constant name, so type.toString() is used directly
         * for has/opt lookups.
         */
        override fun toString(): String {
            return this.type
        }

        /**
         * Decides which JSONObject getter fromJSON uses, and so what the item holds: sizes are
         * ints, colors and keywords are strings, WEIGHT is a double.
         */
        fun getValueType(): ValueType {
            return when (this) {
                MARGIN_TOP, MARGIN_RIGHT, MARGIN_BOTTOM, MARGIN_LEFT, PADDING_TOP, PADDING_RIGHT, PADDING_BOTTOM, PADDING_LEFT, WIDTH, HEIGHT, BORDER_WIDTH, CORNER_RADIUS -> ValueType.INT

                BACKGROUND_COLOR, BORDER_COLOR, TEXT_TYPE, GRAVITY, COLOR, TEXT_ALIGN, ALIGN -> ValueType.STRING
                WEIGHT -> ValueType.DOUBLE
				else -> ValueType.STRING
            }
        }
    }

    enum class ValueType {
        STRING,
        INT,
        DOUBLE,
    }

    companion object {
        /**
         * Log tag used when a margin or padding token fails to parse.
         */
        val TAG = ASAPPSrsStyle::class.java.simpleName

        /**
         * Builds a style from one JSON object. Keys that are absent add no item, so lookups for
         * them return null later.
         */
        fun fromJSON(jsonObject: JSONObject): ASAPPSrsStyle {
            val style = ASAPPSrsStyle()

            for (type in ASAPPSrsStyle.Type.values()) {
                // The eight side types are skipped here because they are filled by the shorthand
                // pass below, which would otherwise add them twice.
                if (
                    type != ASAPPSrsStyle.Type.MARGIN_BOTTOM &&
                    type != ASAPPSrsStyle.Type.MARGIN_LEFT &&
                    type != ASAPPSrsStyle.Type.MARGIN_RIGHT &&
                    type != ASAPPSrsStyle.Type.MARGIN_TOP &&
                    type != ASAPPSrsStyle.Type.PADDING_BOTTOM &&
                    type != ASAPPSrsStyle.Type.PADDING_LEFT &&
                    type != ASAPPSrsStyle.Type.PADDING_RIGHT &&
                    type != ASAPPSrsStyle.Type.PADDING_TOP &&
                    jsonObject.has(type.toString())
                ) {
                    when (type.getValueType()) {
                        ValueType.INT -> {
                            // optInt gives 0 when the value is present but not numeric, so a bad
                            // size becomes a zero-sized item rather than no item.
                            val intValue = jsonObject.optInt(type.toString())
                            val styleItem = ASAPPSrsStyleItem(type, intValue)
                            style.addStyleItem(styleItem)
                        }

                        ValueType.STRING -> {
                            val stringValue = jsonObject.optString(type.toString())
                            val styleItem = ASAPPSrsStyleItem(type, stringValue)
                            style.addStyleItem(styleItem)
                        }

						ValueType.DOUBLE -> {
                            // optDouble gives NaN for a value that cannot be read as a number.
                            val doubleValue = jsonObject.optDouble(type.toString())
                            val styleItem = ASAPPSrsStyleItem(type, doubleValue)
                            style.addStyleItem(styleItem)
                        }
                    }
                }
            }

            // Any one side key or the shorthand adds all four margin items. Missing sides are 0,
            // so {"marginTop": 5} gives top 5 and 0 elsewhere.
            if (jsonObject.has("margin") ||
                jsonObject.has(ASAPPSrsStyle.Type.MARGIN_BOTTOM.toString()) ||
                jsonObject.has(ASAPPSrsStyle.Type.MARGIN_LEFT.toString()) ||
                jsonObject.has(ASAPPSrsStyle.Type.MARGIN_RIGHT.toString()) ||
                jsonObject.has(ASAPPSrsStyle.Type.MARGIN_TOP.toString())
            ) {
                // Order of the returned list is top, right, bottom, left.
                val sideValues = getTopRightBottomLeftValues(jsonObject, "margin")

                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.MARGIN_TOP, sideValues[0]))
                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.MARGIN_RIGHT, sideValues[1]))
                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.MARGIN_BOTTOM, sideValues[2]))
                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.MARGIN_LEFT, sideValues[3]))
            }

            // Same rule as margins: all four padding items or none.
            if (jsonObject.has("padding") ||
                jsonObject.has(ASAPPSrsStyle.Type.PADDING_BOTTOM.toString()) ||
                jsonObject.has(ASAPPSrsStyle.Type.PADDING_LEFT.toString()) ||
                jsonObject.has(ASAPPSrsStyle.Type.PADDING_RIGHT.toString()) ||
                jsonObject.has(ASAPPSrsStyle.Type.PADDING_TOP.toString())
            ) {
                val sideValues = getTopRightBottomLeftValues(jsonObject, "padding")

                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.PADDING_TOP, sideValues[0]))
                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.PADDING_RIGHT, sideValues[1]))
                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.PADDING_BOTTOM, sideValues[2]))
                style.addStyleItem(ASAPPSrsStyleItem(ASAPPSrsStyle.Type.PADDING_LEFT, sideValues[3]))
            }

            return style
        }

        /**
         * Applies a parsed style to a view; componentStyle supplies button type, text type for
         * labels, align and weight, which are not read from the JSON items here.
         * isInsideHorizontalLayout only affects the width of stack views.
         */
        fun addStyleToView(
            view: View,
            componentStyle: ComponentStyle,
            asappSrsStyle: ASAPPSrsStyle,
            context: Context,
            isInsideHorizontalLayout: Boolean = false
        ) {
            // Text type is applied before the rest, so later color and alignment settings are not
            // overwritten by the text type config.
            setTextViewSpecificProperties(view, componentStyle, asappSrsStyle, context)

            if (view is ASAPPButton) {
                // Buttons take their look from the button type and skip the style's background and
                // border items entirely.
                val buttonType = componentStyle.buttonType ?: ComponentStyle.ButtonType.PRIMARY
                view.applyButtonType(buttonType)
            } else {
                view.background = getBackgroundDrawable(view, asappSrsStyle, context)
            }

            val (width, height) = getWidthAndHeight(view, componentStyle, asappSrsStyle, context, isInsideHorizontalLayout)

            // Weight only has an effect when the parent is a LinearLayout, as the params built
            // below are LinearLayout params.
            val weight = componentStyle.weight.toFloat()

            // For buttons the size, margins and padding go on the inner buttonWithProgressBarView.
            // When that is null, the ?. calls below set neither layout params nor padding.
            val viewToChangeLayoutParams = if (view is ASAPPButton) view.buttonWithProgressBarView else view

            // A new params object each call, so margins not present in the style reset to 0 rather
            // than keeping earlier values.
            val layoutParams = LinearLayout.LayoutParams(width, height, weight)

            setGravityForLayoutParams(asappSrsStyle, layoutParams)
            addMarginsToLayoutParams(asappSrsStyle, layoutParams, context)

            viewToChangeLayoutParams?.layoutParams = layoutParams

            // Drawer views handle padding themselves; every other view goes through
            // setViewPadding.
            if (view is ASAPPDrawerView) {
                view.setDrawerPadding(asappSrsStyle)
            } else {
                setViewPadding(viewToChangeLayoutParams, asappSrsStyle, context)
            }
        }

        // Reads a CSS-like shorthand ("1", "1 2", "1 2 3" or "1 2 3 4") for the key, then lets
        // the explicit <key>Top/Right/Bottom/Left values override it.
	    private fun getTopRightBottomLeftValues(jsonObject: JSONObject?, key: String): ArrayList<Int> {
            // Default of 0 for every side, also returned as-is for a null object.
            val sideValues = arrayListOf(0, 0, 0, 0)
            if (jsonObject == null) {
                return sideValues
            }

            // A plain number applies to all sides. The -1 sentinel sends strings such as "4 8" to
            // the split branch.
            if (jsonObject.optInt(key, -1) != -1) {
                val intValue = jsonObject.optInt(key)
                sideValues[0] = intValue
                sideValues[1] = intValue
                sideValues[2] = intValue
                sideValues[3] = intValue
            } else {
                if (jsonObject.optString(key).isNotEmpty()) {
                    // Splits on single spaces and drops only trailing empty tokens, so a double
                    // space in the middle becomes an empty token that fails to parse and counts as
                    // 0.
                    val array = jsonObject.optString(key).split(" ").dropLastWhile { it.isEmpty() }

					val integerArray = ArrayList<Int>()

                    for (i in array.indices) {
                        var intFromString: Int

                        try {
                            // A token that is not an integer is logged and treated as 0, so "4 x"
                            // gives [4, 0, 4, 0] instead of failing.
                            intFromString = Integer.parseInt(array[i])
                        } catch (e: NumberFormatException) {
                            ASAPPLog.e(TAG, "(getTopRightBottomLeftValues)", e)
                            intFromString = 0
                        }

                        integerArray.add(intFromString)
                    }


                    when {
                        integerArray.size == 1 -> {
                            sideValues[0] = integerArray[0]
                            sideValues[1] = integerArray[0]
                            sideValues[2] = integerArray[0]
                            sideValues[3] = integerArray[0]
                        }
                        // Two values are vertical then horizontal: "4 8" gives [4, 8, 4, 8].
                        integerArray.size == 2 -> {
                            sideValues[0] = integerArray[0]
                            sideValues[1] = integerArray[1]
                            sideValues[2] = integerArray[0]
                            sideValues[3] = integerArray[1]
                        }
                        integerArray.size == 3 -> {
                            sideValues[0] = integerArray[0]
                            sideValues[1] = integerArray[1]
                            // Three values work like CSS: the left side takes the right value. "4 8 2"
                            // gives [4, 8, 2, 8].
                            sideValues[2] = integerArray[2]
                            sideValues[3] = integerArray[1]
                        }
                        // Tokens after the fourth are ignored. An empty token list matches no
                        // branch and leaves all sides at 0.
                        integerArray.size > 3 -> {
                            sideValues[0] = integerArray[0]
                            sideValues[1] = integerArray[1]
                            sideValues[2] = integerArray[2]
                            sideValues[3] = integerArray[3]
                        }
                    }
                }
            }

            // Side keys are built from the shorthand key, for example "marginTop" for "margin",
            // matching the Type keys skipped in fromJSON.
            val topKey = "${key}Top"
            val rightKey = "${key}Right"
            val bottomKey = "${key}Bottom"
            val leftKey = "${key}Left"

            if (jsonObject.has(topKey)) {
                // Side keys override the shorthand. The current value is the fallback, so a
                // non-numeric side value keeps what the shorthand gave.
                sideValues[0] = jsonObject.optInt(topKey, sideValues[0])
            }

            if (jsonObject.has(rightKey)) {
                sideValues[1] = jsonObject.optInt(rightKey, sideValues[1])
            }

            if (jsonObject.has(bottomKey)) {
                sideValues[2] = jsonObject.optInt(bottomKey, sideValues[2])
            }

            if (jsonObject.has(leftKey)) {
                sideValues[3] = jsonObject.optInt(leftKey, sideValues[3])
            }

            return sideValues
        }

        /**
         * Returns the drawable for the view's background; callers assign it even when it is the
         * view's own current drawable.
         */
        private fun getBackgroundDrawable(view: View, style: ASAPPSrsStyle, context: Context): Drawable? {
            // Progress bars always get a light grey pill whose radius is half the bar height,
            // ignoring the style's color, border and radius items.
            if (view is ASAPPProgressBarView) {
                val drawable = GradientDrawable()

                drawable.cornerRadius = ASAPPUtil.getPxFromDp(ASAPPProgressBarView.BAR_HEIGHT, context) / 2.0f
                drawable.setColor(Color.parseColor("#e6e6e6"))

                return drawable
            } else if (view is ASAPPRadioButtonItemView) {
                return ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.asapp_component_rounded_rect_bg,
                    context.theme
                )
            }

            // An existing GradientDrawable is changed in place, so settings from an earlier call
            // stay unless this style sets them again.
            val drawable = if (view.background is GradientDrawable) {
                view.background as GradientDrawable
            } else {
                GradientDrawable()
            }

            val backgroundColorStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.BACKGROUND_COLOR)

            backgroundColorStyleTypeItem?.let {
                // Unparseable colors fall back to transparent.
                drawable.setColor(ASAPPUtil.parseColor(it.getString(), Color.TRANSPARENT))
            }

            val borderWidthStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.BORDER_WIDTH)

            // The border is drawn only when a width is given; a border color on its own has no
            // effect.
            borderWidthStyleTypeItem?.let {
                val width = it.getDpValueFromInt(context)
                val borderColorStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.BORDER_COLOR)

                // Default border color used when only the width is set.
                val borderColor = borderColorStyleTypeItem?.getString() ?: "#ebebeb"

                drawable.setStroke(width, ASAPPUtil.parseColor(borderColor))
            }

            val cornerRadiusStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.CORNER_RADIUS)

            cornerRadiusStyleTypeItem?.let {
                drawable.cornerRadius = it.getDpValueFromInt(context).toFloat()
            }

            return drawable
        }

        /**
         * Labels take their text type from componentStyle (BODY when unset); other text views only
         * change type when the style has a TEXT_TYPE item.
         */
        private fun setTextViewSpecificProperties(
            view: View,
            componentStyle: ComponentStyle,
            style: ASAPPSrsStyle,
            context: Context
        ) {
            if (view is ASAPPLabelView) {
                val textType = componentStyle.textType ?: TextType.BODY
                val textTypeManager = ASAPPTextTypeManager.getInstance(context)
                val textTypeConfig = textTypeManager.getConfigForTextType(textType)
                view.applyTextTypeConfig(textTypeConfig!!)
            } else if (view is ASAPPBaseTextView) {

                val textTypeStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.TEXT_TYPE)
                textTypeStyleTypeItem?.let {
                    val textTypeManager = ASAPPTextTypeManager.getInstance(context)
                    val textType = TextType.findByStringValue(it.getString())
                    val textTypeConfig = textTypeManager.getConfigForTextType(textType!!)

                    view.applyTextTypeConfig(textTypeConfig!!)
                }
            }

            if (view is ASAPPTextView) {
                val colorStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.COLOR)

                colorStyleTypeItem?.let {
                    view.setTextColor(ASAPPUtil.parseColor(it.getString()))
                }

                val textAlignStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.TEXT_ALIGN)

                textAlignStyleTypeItem?.let {
                    // Unknown values fall back to left alignment, the same as "left".
                    val gravity = when (it.getString()) {
                        "center" -> Gravity.CENTER_HORIZONTAL
                        "right" -> Gravity.RIGHT
                        "left" -> Gravity.LEFT
                        "justify" -> Gravity.FILL_HORIZONTAL
                        else -> Gravity.LEFT
                    }

                    view.setGravity(gravity)
                }
            }
        }

        /**
         * Returns layout width and height in pixels or as MATCH_PARENT/WRAP_CONTENT. Per-view
         * defaults come first, then gravity "fill", then explicit HEIGHT and WIDTH items override
         * them.
         */
        private fun getWidthAndHeight(
            view: View,
            componentStyle: ComponentStyle,
            style: ASAPPSrsStyle,
            context: Context,
            isInsideHorizontalLayout: Boolean
        ): Pair<Int, Int> {
            // Align FILL stretches the width; any other align wraps content.
            val isFill = componentStyle.align == ComponentStyle.Align.FILL
            var width = if (isFill) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            var height: Int

            if (view is ASAPPStackView) {
                height = ViewGroup.LayoutParams.WRAP_CONTENT

                // Stacks span the parent's width unless they sit in a horizontal row, where they
                // keep the align-based width so siblings can share the row.
                if (!isInsideHorizontalLayout) {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else if (view is ASAPPScrollView ||
                view is ASAPPSRSV2SliderView ||
                view is ASAPPTableView ||
                view is ASAPPTextInput ||
                view is ASAPPRadioButtonContainerView
            ) {

                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            } else if (view is ASAPPSeparatorView){
                // Separators are 1dp thick and span the parent along their orientation, with the
                // themed divider color when the theme defines one.
                width = ASAPPUtil.getPxFromDp(1, context)
                height = ASAPPUtil.getPxFromDp(1, context)
                val dividerColor = ASAPPUtil.getColorFromTheme(view.context,R.attr.asapp_divider)
                dividerColor?.let { view.setBackgroundColor(it) }
                if (view.separatorOrientation == LinearLayout.HORIZONTAL){
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            } else {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            val gravityStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.GRAVITY)

            // "fill" stretches the height only. setGravityForLayoutParams maps the same value to
            // START.
            if (gravityStyleTypeItem?.getString() == "fill") {
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }

            val heightStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.HEIGHT)

            heightStyleTypeItem?.let {
                // An explicit height wins over every default above, including the separator's
                // size.
                height = it.getDpValueFromInt(context)
            }

            val widthStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.WIDTH)

            widthStyleTypeItem?.let {
                width = it.getDpValueFromInt(context)
            }

            // Image views never wrap width; they fill the parent unless an explicit width was
            // given.
            if (view is ASAPPImageView && width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }

            // Images with a zero size fall back to 32dp
            if (view is ImageView) {
                if (height == 0) {
                    height = ASAPPUtil.getPxFromDp(32, context)
                }

                if (width == 0) {
                    width = ASAPPUtil.getPxFromDp(32, context)
                }
            }

            return Pair(width, height)
        }

        /**
         * GRAVITY is applied after ALIGN, so when both are set GRAVITY decides. With neither item
         * the params keep their default gravity.
         */
        private fun setGravityForLayoutParams(style: ASAPPSrsStyle, layoutParams: LinearLayout.LayoutParams) {
            val alignStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.ALIGN)

            alignStyleTypeItem?.let {
                layoutParams.gravity = when (it.getString()) {
                    "center" -> Gravity.CENTER_HORIZONTAL
                    "right" -> Gravity.END
                    "left" -> Gravity.START
                    "justify" -> Gravity.FILL_HORIZONTAL
                    else -> Gravity.START
                }
            }

            val gravityStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.GRAVITY)

            gravityStyleTypeItem?.let {
                layoutParams.gravity = when (it.getString()) {
                    "right" -> Gravity.END
                    "left" -> Gravity.START
                    "middle" -> Gravity.CENTER_VERTICAL
                    "justify" -> Gravity.FILL_HORIZONTAL
                    else -> Gravity.START
                }
            }
        }

        /**
         * Margins are only set when MARGIN_BOTTOM is present. The !! lookups depend on fromJSON
         * always adding the other three sides alongside it.
         */
        private fun addMarginsToLayoutParams(
            style: ASAPPSrsStyle,
            layoutParams: ViewGroup.MarginLayoutParams,
            context: Context
        ) {
            val marginBottomStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.MARGIN_BOTTOM)

            if (marginBottomStyleTypeItem != null) {
                val bottom = marginBottomStyleTypeItem.getDpValueFromInt(context)
                val left = style.styleItemByType(ASAPPSrsStyle.Type.MARGIN_LEFT)!!.getDpValueFromInt(context)
                val right = style.styleItemByType(ASAPPSrsStyle.Type.MARGIN_RIGHT)!!.getDpValueFromInt(context)
                val top = style.styleItemByType(ASAPPSrsStyle.Type.MARGIN_TOP)!!.getDpValueFromInt(context)

                // setMargins takes left, top, right, bottom, a different order from the
                // top-right-bottom-left lists in fromJSON.
                layoutParams.setMargins(left, top, right, bottom)
            }
        }

        /**
         * Uses the same all-four-sides rule as the margins. With no padding items, the view keeps
         * its existing padding.
         */
        private fun setViewPadding(view: View?, style: ASAPPSrsStyle, context: Context) {
            val paddingBottomStyleTypeItem = style.styleItemByType(ASAPPSrsStyle.Type.PADDING_BOTTOM)

            if (paddingBottomStyleTypeItem != null) {
                val bottom = paddingBottomStyleTypeItem.getDpValueFromInt(context)
                val left = style.styleItemByType(ASAPPSrsStyle.Type.PADDING_LEFT)!!.getDpValueFromInt(context)
                val right = style.styleItemByType(ASAPPSrsStyle.Type.PADDING_RIGHT)!!.getDpValueFromInt(context)
                val top = style.styleItemByType(ASAPPSrsStyle.Type.PADDING_TOP)!!.getDpValueFromInt(context)

                view?.setPadding(left, top, right, bottom)
            }
        }
    }
}
