/*
 * Maps each banner style to theme attributes for background and text color, resolved through
 * ASAPPTextTypeManager, and to an icon drawable.
 */
package com.dradalin.chatsdk.views

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import com.dradalin.chatsdk.R

enum class FeedbackType(
    @AttrRes val backgroundColorAttr: Int,
    @AttrRes val textColorAttr: Int,
    @DrawableRes val iconResource: Int
) {
    SUCCESS(
        R.attr.asapp_feedback_banner_bg_color_success,
        R.attr.asapp_feedback_banner_text_color_success,
        R.drawable.nav_check_24px
    ),
    /**
     * WARNING and ERROR share one icon and differ only in colors.
     */
    WARNING(
        R.attr.asapp_feedback_banner_bg_color_warning,
        R.attr.asapp_feedback_banner_text_color_warning,
        R.drawable.notification_alert
    ),
    ERROR(
        R.attr.asapp_feedback_banner_bg_color_error,
        R.attr.asapp_feedback_banner_text_color_error,
        R.drawable.notification_alert
    )
}
