/*
 * Tells whether a date falls on the current day by comparing both as yyyyMMdd strings in the
 * default time zone.
 */
package com.velbedor.image.pioneer.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun isToday(date: Date): Boolean {
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return format.format(date) == format.format(Date())
    }
}
