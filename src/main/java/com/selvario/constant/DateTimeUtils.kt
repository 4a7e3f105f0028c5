package com.selvario.constant

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object DateTimeUtils {
    /**
     * An ISO-8601 instant in the local zone, written with a java.time pattern in which "th" after the day
     * stands for its ordinal suffix ("Mar 1st, 2025"). Text that does not parse comes back unchanged.
     */
    fun changeDate(date: String?, pattern: String): String {
        if (date.isNullOrEmpty()) return ""
        return try {
            val time = Instant.parse(date).atZone(ZoneId.systemDefault())
            val day = time.dayOfMonth
            val suffix = if (day in 11..13) "th" else when (day % 10) { 1 -> "st"; 2 -> "nd"; 3 -> "rd"; else -> "th" }
            time.format(DateTimeFormatter.ofPattern(pattern.replace("th", "'$suffix'")))
        } catch (e: Exception) {
            date
        }
    }
}
