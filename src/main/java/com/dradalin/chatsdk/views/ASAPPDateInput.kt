package com.dradalin.chatsdk.views

import android.annotation.SuppressLint
import android.content.Context
import com.dradalin.chatsdk.components.Component
import com.dradalin.chatsdk.utils.ASAPPDateUtil

/**
 * A date field: a dropdown of the days from "minDate" to "maxDate" (today when absent, at most a
 * year of days) without the "disabledDates", all as yyyy-MM-dd. Each day shows in the content's
 * "format" and its value is the yyyy-MM-dd string.
 */
@SuppressLint("ViewConstructor")
internal class ASAPPDateInput(context: Context, component: Component) :
    ASAPPDropdownView(context, component, withPlaceholder(component, dateOptions(component))) {

    companion object {
        private fun dateOptions(component: Component): List<ASAPPSpinnerOption> {
            val content = component.content
            val minDate = ASAPPDateUtil.getDateFromISOString(content?.optString("minDate"))
            val maxDate = ASAPPDateUtil.getDateFromISOString(content?.optString("maxDate"))
            val disabledDates = content?.optJSONArray("disabledDates")?.let { array ->
                (0 until array.length()).mapNotNull { ASAPPDateUtil.getDateFromISOString(array.optString(it)) }
            }
            val format = content?.optString("format")?.takeIf { it.isNotEmpty() }

            return ASAPPDateUtil.getDatesInRange(minDate, maxDate, disabledDates).map { date ->
                ASAPPSpinnerOption(
                    ASAPPDateUtil.getFormattedStringForDateAndFormat(date, format),
                    ASAPPDateUtil.getFormattedStringForDateAndFormat(date)
                )
            }
        }
    }
}
