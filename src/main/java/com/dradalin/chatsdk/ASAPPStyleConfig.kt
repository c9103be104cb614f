/*
 * Collects chat screen styling through chained setters that each return the same instance, and
 * exposes internal getters the SDK reads when drawing its toolbar. Back button colors resolve in
 * two steps: an explicit color resource overlay if one was set, otherwise the asapp_nav_button
 * attribute of the caller's theme. Title and logo default to 0 and orientation defaults to
 * portrait lock until a setter changes them.
 */
package com.dradalin.chatsdk

import android.content.Context

import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat

import com.dradalin.chatsdk.utils.ASAPPUtil

class ASAPPStyleConfig {

    @DrawableRes
    private var primaryBackButtonRes: Int = R.drawable.ic_arrow_back_white_24dp
    @DrawableRes
    private var secondaryBackButtonRes: Int = R.drawable.ic_arrow_back_white_24dp
    /**
     * Null means no overlay was set, so getColor falls back to the theme attribute.
     */
    @ColorRes
    private var primaryBackButtonColorOverlay: Int? = null
    @ColorRes
    private var secondaryBackButtonColorOverlay: Int? = null

    /**
     * Stays 0 until setChatActivityTitle is called; the getter returns whatever is stored without
     * checking it.
     */
    @StringRes
    private var chatActivityTitle: Int = 0
    @DrawableRes
    private var chatActivityToolbarLogo: Int = 0
    private var isActivityTitleCentered : Boolean = false

    internal var allowedOrientations: ASAPPAllowedOrientations = ASAPPAllowedOrientations.PORTRAIT_LOCK

    @DrawableRes
    internal fun getPrimaryBackButtonRes(): Int = primaryBackButtonRes
    @DrawableRes
    internal fun getSecondaryBackButtonRes(): Int = secondaryBackButtonRes

    fun getChatActivityTitle(): Int = chatActivityTitle
    fun getChatActivityToolbarLogo(): Int = chatActivityToolbarLogo
    internal fun isActivityTitleCentered(): Boolean = isActivityTitleCentered
    /**
     * Writes the same field as setIsToolbarTitleOrIconCentered, but does not return the instance
     * for chaining.
     */
    internal fun setActivityTitleCentered(isActivityTitleCentered: Boolean){
        this.isActivityTitleCentered = isActivityTitleCentered
    }

    @ColorInt
    internal fun getPrimaryBackButtonColor(context: Context): Int? =
        getColor(
            context,
            primaryBackButtonColorOverlay,
            R.attr.asapp_nav_button
        )


    /**
     * Falls back to the same asapp_nav_button attribute as the primary button, so both colors
     * match unless an overlay is set.
     */
    @ColorInt
    internal fun getSecondaryBackButtonColor(context: Context): Int? =
        getColor(
            context,
            secondaryBackButtonColorOverlay,
            R.attr.asapp_nav_button
        )

    private fun getColor(
        context: Context,
        @ColorRes colorOverlay: Int?,
        @AttrRes attrDefault: Int
    ): Int? =
        colorOverlay?.let {
            // Resolves the overlay against the context's theme, so theme-dependent color resources
            // take that theme's values.
            ResourcesCompat.getColor(context.resources, colorOverlay, context.theme)
        } ?: run {
            // Runs only when no overlay was set; the nullable return type lets this theme lookup
            // yield null.
            ASAPPUtil.getColorFromTheme(context, attrDefault)
        }

    fun setPrimaryBackButton(@DrawableRes backButtonResId: Int): ASAPPStyleConfig {
        primaryBackButtonRes = backButtonResId
        return this
    }

    fun setPrimaryBackButtonColorOverlay(@ColorRes colorResId: Int): ASAPPStyleConfig {
        primaryBackButtonColorOverlay = colorResId
        return this
    }

    fun setSecondaryBackButton(@DrawableRes backButtonResId: Int): ASAPPStyleConfig {
        secondaryBackButtonRes = backButtonResId
        return this
    }

    fun setSecondaryBackButtonColorOverlay(@ColorRes colorResId: Int): ASAPPStyleConfig {
        secondaryBackButtonColorOverlay = colorResId
        return this
    }

    fun setChatActivityTitle(@StringRes chatActivityTitle: Int): ASAPPStyleConfig {
        this.chatActivityTitle = chatActivityTitle
        return this
    }

    fun setChatActivityToolbarLogo(@DrawableRes chatActivityToolbarLogo: Int): ASAPPStyleConfig {
        this.chatActivityToolbarLogo = chatActivityToolbarLogo
        return this
    }

    fun setIsToolbarTitleOrIconCentered(isToolbarTitleOrIconCentered: Boolean): ASAPPStyleConfig {
        this.isActivityTitleCentered = isToolbarTitleOrIconCentered
        return this
    }

    fun setAllowedOrientations(asappAllowedOrientations: ASAPPAllowedOrientations): ASAPPStyleConfig {
        this.allowedOrientations = asappAllowedOrientations
        return this
    }
}
