/*
 * Keeps a process-wide table mapping each TextType to its default text style, built once from a
 * theme whose colors are read from theme attributes. getInstance creates the single instance
 * lazily under a lock, fills the table using the theme id from ASAPP.instance, and hands the same
 * object to every later caller regardless of their context. Views read entries through
 * getConfigForTextType, and getTextTypeFromAttributes turns a view's XML attribute into a
 * TextType, falling back to BODY.
 */
package com.dradalin.chatsdk

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.annotation.AttrRes
import androidx.annotation.VisibleForTesting
import androidx.core.content.res.ResourcesCompat

import com.dradalin.chatsdk.utils.ASAPPUtil

class ASAPPTextTypeManager private constructor(context: Context) {

    private val typeToConfigsMap = mutableMapOf<TextType, ASAPPTextTypeConfig>()
    /**
     * Resolved without a theme, so the primary button's white text does not follow the theme the
     * way the other colors do.
     */
    private val colorWhite: Int = ResourcesCompat.getColor(context.resources, R.color.asapp_white, null)
    /**
     * A fresh theme owned by this instance, so applying a style to it leaves every Activity's
     * theme untouched.
     */
    private val theme: Resources.Theme = context.resources.newTheme()

    private fun setDefaultTextTypes(themeId: Int) {
        // Passing true lets the style's values override attributes already set on this theme.
        theme.applyStyle(themeId, true)
        //colors
        val dark = getColor(R.attr.asapp_dark)
        val dark90 = getColor(R.attr.asapp_dark_90)
        val dark85 = getColor(R.attr.asapp_dark_85)
        val details = getColor(R.attr.asapp_details)
        val primary = getColor(R.attr.asapp_primary)

        // If any of the five colors fails to resolve, no entry is written and getConfigForTextType
        // returns null for every type.
        if (dark != null && dark90 != null && dark85 != null && details != null &&
            primary != null) {

            typeToConfigsMap[TextType.HEADER1] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 24f, 0.5f, dark90)
            typeToConfigsMap[TextType.HEADER2] =
                ASAPPTextTypeConfig(Typeface.DEFAULT_BOLD, 20f, 0.5f, dark)
            typeToConfigsMap[TextType.HEADER3] =
                ASAPPTextTypeConfig(Typeface.DEFAULT_BOLD, 18f, 0.5f, dark)
            // The only entry whose case is UPPER rather than the default ORIGINAL.
            typeToConfigsMap[TextType.SUBHEADER] =
                ASAPPTextTypeConfig(Typeface.DEFAULT_BOLD, 11f, 0.5f, dark, ASAPPCaseStyle.UPPER)
            typeToConfigsMap[TextType.BODY] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 16f, 0.5f, dark)
            typeToConfigsMap[TextType.BODY_BOLD] =
                ASAPPTextTypeConfig(Typeface.DEFAULT_BOLD, 16f, 0.2f, dark85)
            typeToConfigsMap[TextType.BODY2] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 15f, 0.2f, dark90)
            typeToConfigsMap[TextType.BODY_BOLD2] =
                ASAPPTextTypeConfig(Typeface.DEFAULT_BOLD, 15f, 0.2f, dark85)
            typeToConfigsMap[TextType.DETAIL1] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 11f, 0.5f, details)
            typeToConfigsMap[TextType.DETAIL2] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 12f, 0.5f, dark90)
            typeToConfigsMap[TextType.PRIMARY_BUTTON] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 15f, 0.2f, colorWhite)
            typeToConfigsMap[TextType.SECONDARY_BUTTON] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 15f, 0.2f, primary)
            typeToConfigsMap[TextType.TEXT_BUTTON1] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 16f, 0.2f, primary)
            typeToConfigsMap[TextType.TEXT_BUTTON2] =
                ASAPPTextTypeConfig(Typeface.DEFAULT, 14f, 0.2f, primary)
            typeToConfigsMap[TextType.TEXT_BUTTON3] =
                ASAPPTextTypeConfig(Typeface.DEFAULT_BOLD, 12f, 0.2f, primary)
        }
    }

    fun getConfigForTextType(textType: TextType): ASAPPTextTypeConfig? {
        return typeToConfigsMap[textType]
    }

    internal fun getColor(@AttrRes res: Int): Int? {
        return ASAPPUtil.getColorFromTheme(theme, res)
    }

    companion object {
        /**
         * Volatile makes the assignment inside the lock visible to threads doing the unlocked
         * first check.
         */
        @Volatile
        private var instance: ASAPPTextTypeManager? = null

        fun getInstance(context: Context): ASAPPTextTypeManager {
            if (instance == null) {
                synchronized(ASAPPTextTypeManager::class.java) {
                    // Checked again inside the lock because another thread may have created the
                    // instance while this one waited.
                    if (instance == null) {
                        // Only the application context is passed in, so the singleton does not
                        // retain the caller's context.
                        instance = ASAPPTextTypeManager(context.applicationContext).also {
                            it.setDefaultTextTypes(ASAPP.instance.theme)
                        }
                    }
                }
            }
            return instance!!
        }

        @VisibleForTesting
        internal fun setTestInstance(context: Context) {
            // Replaces any existing instance without locking and fills it from ASAPPTheme_Chat
            // instead of the app's theme.
            instance = ASAPPTextTypeManager(context.applicationContext).also {
                it.setDefaultTextTypes(R.style.ASAPPTheme_Chat)
            }
        }

        internal fun getTextTypeFromAttributes(
            context: Context,
            styleableIndex: Int,
            attrs: AttributeSet?
        ): TextType {
            // A null attribute set yields BODY without touching the theme.
            return attrs?.let {
                context.theme.obtainStyledAttributes(
                    it,
                    R.styleable.ASAPPTextView,
                    0,
                    0
                )?.let { a ->
                    try {
                        // -1 is the default when the attribute is absent; whenever findByIntValue
                        // returns null the type falls back to BODY.
                        TextType.findByIntValue(a.getInt(styleableIndex, -1))
                            ?: TextType.BODY
                    } finally {
                        // Runs even if the lookup throws, so the typed array is always recycled.
                        a.recycle()
                    }
                } ?: TextType.BODY
            } ?: TextType.BODY
        }
    }
}
