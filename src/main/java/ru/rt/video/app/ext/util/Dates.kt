/*
 * Compares two dates by calendar day in the device's default time zone.
 */
package ru.rt.video.app.ext.util

import java.util.Calendar
import java.util.Date

fun Date.isSameDay(other: Date): Boolean {
    // Year plus day of year, so 23:59 and 00:01 on the next day differ.
    val (a, b) = listOf(this, other).map { Calendar.getInstance().apply { time = it } }
    return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)
}
