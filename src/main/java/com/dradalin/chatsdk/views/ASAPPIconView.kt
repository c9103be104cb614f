/*
 * Resolves an icon name from a component's content to a bundled drawable and shows it as a
 * decorative image tinted with the theme's primary color. The companion lookup is a fixed
 * string-to-drawable table. Only the component constructor uses it, and only when the component
 * has content: it sets the drawable if the name is known, hides the view from accessibility,
 * stretches the image to fill its bounds and applies the tint. Views built with the other
 * constructors get none of this setup.
 */
package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView

import com.dradalin.chatsdk.R
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.utils.ASAPPUtil

/**
 * ASAPPIconView is a view that displays an [ImageView] with an icon.
 */
@SuppressLint("ViewConstructor")
internal class ASAPPIconView : AppCompatImageView, ComponentViewInterface {

    companion object {
        @DrawableRes
        fun getIconResource(iconName: String): Int? {
            // Several names share one drawable: for example, "checkmarkThin", "checkmarkThick" and
            // "nav_check" all give nav_check_24px. Matching is exact and case-sensitive, so any
            // name not listed returns null.
            return when (iconName) {
                "money_card_cancel" -> R.drawable.money_card_cancel
                "user_confirm" -> R.drawable.user_confirm
                "arrow_down" -> R.drawable.ic_keyboard_arrow_down_24dp
                "tech_router_on" -> R.drawable.tech_router_on
                "checkmarkThin" -> R.drawable.nav_check_24px
                "network_signal" -> R.drawable.network_signal
                "sound_off_fill" -> R.drawable.sound_off_fill
                "notification_alert" -> R.drawable.notification_alert
                "sound_on_fill" -> R.drawable.sound_on_fill
                "checkmarkThick" -> R.drawable.nav_check_24px
                "tech_laptop" -> R.drawable.tech_laptop
                "mail_empty" -> R.drawable.mail_empty
                "mail_paper" -> R.drawable.mail_paper
                "xThick" -> R.drawable.nav_close_24px
                "security_lock" -> R.drawable.security_lock
                "money_wallet" -> R.drawable.money_wallet
                "alertWarning" -> R.drawable.notification_alert
                "user_cancel" -> R.drawable.user_cancel
                "network_alert" -> R.drawable.network_alert
                "time_calendar" -> R.drawable.time_calendar
                "user" -> R.drawable.user_user
                "clock" -> R.drawable.time_clock
                "xThin" -> R.drawable.nav_close_24px
                "time_clock_arrow" -> R.drawable.time_clock_arrow
                "userMinus" -> R.drawable.user_cancel
                "user_sync" -> R.drawable.user_sync
                "user_user" -> R.drawable.user_user
                "nav_check" -> R.drawable.nav_check_24px
                "nav_close" -> R.drawable.nav_close_24px
                "user_connecting" -> R.drawable.user_connecting
                "money_card_confirm" -> R.drawable.money_card_confirm
                "user_user_standing" -> R.drawable.user_user_standing
                "hourglass" -> R.drawable.time_hourglass
                "time_clock" -> R.drawable.time_clock
                "money_card_recurring" -> R.drawable.money_card_recurring
                "nav_exit_fill" -> R.drawable.nav_exit_fill
                "alertError" -> R.drawable.notification_alert
                else -> null
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, component: Component) : super(context) {
        if (component.content != null) {
            // An empty "icon" value is skipped, and so is a name the table does not know; in both
            // cases the view has no image set, but the setup below still runs.
            component.content.optString("icon").takeIf { it.isNotEmpty() }?.also { name ->
                getIconResource(name)?.also {
                    setImageResource(it)
                }
            }
            // The icon is treated as decoration, so screen readers skip it.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO

            // FIT_XY stretches the drawable to the view's bounds without keeping its aspect ratio.
            scaleType = ScaleType.FIT_XY
            this.adjustViewBounds = true

            // The tint is applied only when the theme resolves asapp_primary; otherwise the
            // drawable keeps its own colors.
            ASAPPUtil.getColorFromTheme(context, R.attr.asapp_primary)?.also {
                setColorFilter(it)
            }
        }
    }

    /**
     * The component view interface gets this instance itself as its view.
     */
    override val view: View = this
}
