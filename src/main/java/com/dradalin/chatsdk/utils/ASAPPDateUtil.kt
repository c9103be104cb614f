package com.dradalin.chatsdk.utils

import android.content.Context
import android.text.format.DateUtils
import com.dradalin.chatsdk.ASAPPLog
import com.dradalin.chatsdk.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

internal object ASAPPDateUtil {
    private val TAG = ASAPPDateUtil::class.java.simpleName

    const val DEFAULT_DATE_FORMAT = "yyyy-MM-dd"

    private const val DAYS_IN_YEAR = 365

    private fun dateIsToday(date: Date) = DateUtils.isToday(date.time)

    /**
     * Null gives false. Comparing year and day-of-year against now minus one day keeps the year
     * boundary right: on the first day of a year, the last day of the previous year counts.
     */
    private fun dateIsYesterday(date: Date?): Boolean {
        if (date == null) {
            return false
        }
        val dateCalendar = Calendar.getInstance()
        val yesterdayCalendar = Calendar.getInstance()

        dateCalendar.time = date
        yesterdayCalendar.add(Calendar.DAY_OF_YEAR, -1)

        return dateCalendar[Calendar.YEAR] == yesterdayCalendar[Calendar.YEAR] &&
                dateCalendar[Calendar.DAY_OF_YEAR] == yesterdayCalendar[Calendar.DAY_OF_YEAR]
    }

    /**
     * False when either date is null.
     */
    private fun datesFromSameYear(date1: Date?, date2: Date?): Boolean {
        var isSameYear = false
        if (date1 != null && date2 != null) {
            val year1 = Calendar.getInstance()
            val year2 = Calendar.getInstance()
            year1.time = date1
            year2.time = date2
            isSameYear = year1.get(Calendar.YEAR) == year2.get(Calendar.YEAR)
        }
        return isSameYear
    }

    private fun dateIsThisYear(date: Date) = datesFromSameYear(date, Date())

    /**
     * Returns a date string for the specified date that is formatted relative to today
     * @param context a context used to get resources
     * @param date the date object to be turned into a string. Must not be null.
     * @return the localized string representing the specified date
     */
    fun getContextualDateString(context: Context, date: Date): String {
        val resources = context.resources

        // Order matters: today is also this year, so checking it later would give today's times
        // the plain date format.
        val stringResourceId  = when {
            dateIsToday(date) -> R.string.asapp_date_format_time
            dateIsYesterday(date) -> R.string.asapp_date_format_yesterday
            dateIsThisYear(date) -> R.string.asapp_date_format_default
            else -> R.string.asapp_date_format_default_with_year
        }

        val dateFormatString = resources.getString(stringResourceId)
        // The pattern comes from resources; Locale.US keeps month and day names in English
        // whatever the device locale is.
        val formatter = SimpleDateFormat(dateFormatString, Locale.US)

        return formatter.format(date)
    }

    /**
     * Returns the Date object represented by the specified string
     *
     */
    fun getDateFromISOString(dateString: String?): Date? {
        // Null or empty returns null without logging; unparseable text is logged and also returns
        // null.
        if (dateString == null || dateString.isEmpty()) {
            return null
        }
        return try {
            val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT)
            // parse(String) ignores trailing text, so a full timestamp gives local midnight of its
            // date part.
            formatter.parse(dateString)
        } catch (e: Exception) {
            ASAPPLog.d(TAG, "(getDateFromISOString) ${e.localizedMessage}")
            null
        }
    }


    /**
     * Returns the string represented by a specified Date object and format
     *
     * @param dateInput the date object to be turned into a string. Must not be null.
     * @param format the formattting string of the specified date. ex. yyyy-MM-dd
     * @return the string representing the specified date
     */
    fun getFormattedStringForDateAndFormat(dateInput: Date, format: String? = DEFAULT_DATE_FORMAT): String {
        // A null format falls back to the default. An invalid pattern makes the constructor throw,
        // and the catch retries with the default.
        val dateFormat = format ?: DEFAULT_DATE_FORMAT
        return try {
            val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
            formatter.format(dateInput)
        } catch (e: Exception) {
            ASAPPLog.d(TAG, "(getFormattedStringForDateAndFormat) ${e.localizedMessage}")

            // Use default format
            val formatter = SimpleDateFormat(DEFAULT_DATE_FORMAT, Locale.getDefault())
            formatter.format(dateInput)
        }
    }

    /**
     * Gets a list of all valid dates within the min/max date range and that are not within
     * the list of disabled dates.
     *
     * @param minDate the minimum date in the range. Assumes today if null
     * @param maxDate the maximum date in the range. Assumes today if null
     *
     * @return a List<Date> object
     */
    fun getDatesInRange(minDate: Date?, maxDate: Date?, disabledDates: List<Date>?): List<Date> {
        val validDates = mutableListOf<Date>()

        val mCalendar = Calendar.getInstance()
        mCalendar.time = minDate ?: Date()

        val maxCalendar = Calendar.getInstance()
        maxCalendar.time = maxDate ?: Date()

        // The do-while always visits the start date, even if it is after the max. contains uses
        // Date equality to the millisecond, so disabled dates must share the start date's time of
        // day. Two null bounds give only the current moment.
        do {
            if (disabledDates?.contains(mCalendar.time) != true) {
                validDates.add(mCalendar.time)
            }
            mCalendar.add(Calendar.DAY_OF_YEAR, 1)
        } while (mCalendar <= maxCalendar && validDates.size < DAYS_IN_YEAR)

        return validDates
    }
}
