/*
 * Formats the current moment as a date and as a 12-hour clock time, both in the default locale.
 * JvmName exposes these functions to Java as DateFormatter statics.
 */
@file:JvmName("DateFormatter")

package com.android.locker.manager

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private val SECOND_MS = 1000
private val MINUTE_MS =60 * SECOND_MS
private val HOUR_MS = 60 * MINUTE_MS
private val DAY_MS = 24 * HOUR_MS
fun getCurrentDate(): String {
    return try {
        // Day and month are zero-padded: the 5th of March gives 05/03 followed by the four-digit
        // year.
        val dateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
        dateFormat.format(Date())
    } catch (e: Exception) {
        e.printStackTrace()
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        dateFormat.format(Date())
    }

}

fun getCurrentTime(): String {

    return try {
        // hh runs 1 to 12 and aa adds the marker, so 14:05:09 prints as 02:05:09 PM in an English
        // locale.
        val sdf1 = SimpleDateFormat("hh:mm:ss aa", Locale.getDefault())
        sdf1.format(Date())
    } catch (e: Exception) {
        e.printStackTrace()
        val sdf1 = SimpleDateFormat("hh:mm:ss aa")
        sdf1.format(Date())
    }

}
