/*
 * Converts second counts and ISO-8601 instant strings into clock text and time comparisons.
 * formatTime renders seconds as HH:MM:SS or MM:SS. getCurrentTime gives seconds since UTC
 * midnight, which calculateTimeDifferenceInSeconds subtracts from an end instant's UTC time of
 * day. The two Boolean checks compare a parsed instant with the current clock.
 */
package com.selvario.common.handler.time

import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

fun formatTime(inputSeconds: String?): String {
    // Handle null, empty, or "null" string input
    if (inputSeconds.isNullOrEmpty() || inputSeconds == "null") return "00:00"

    // Any other non-numeric text makes toLong throw rather than fall back to "00:00".
    val seconds = inputSeconds.toLong()
    if (seconds <= 0) return "00:00"

    // For example, 3725 gives 1 hour, 2 minutes and 5 seconds, so "01:02:05"; 125 gives "02:05".
    val hours = seconds / 3600
    val minutes = (seconds % 3600) / 60
    val remainingSeconds = seconds % 60

    // Only include hours if greater than 0
    val hoursString = if (hours > 0) {
        (if (hours < 10) "0$hours" else "$hours") + ":"
    } else {
        ""
    }

    // Always include minutes and seconds in MM:SS format
    val minutesString = if (minutes < 10) "0$minutes" else "$minutes"
    val secondsString = if (remainingSeconds < 10) "0$remainingSeconds" else "$remainingSeconds"

    return "$hoursString$minutesString:$secondsString"
}

// Seconds elapsed since midnight UTC
fun getCurrentTime(): Int {
    return Clock.System.now()
        .toLocalDateTime(TimeZone.UTC)
        .time
        .let { time ->
            time.hour * 3600 + time.minute * 60 + time.second
        }
}

fun shouldShowResult(resultDate: String): Boolean {
    val currentDateTime = Clock.System.now()
    val date = Instant.parse(resultDate)
    // The result is negative only once resultDate is in the past.
    val remainingTime = date - currentDateTime
    return remainingTime.isNegative()
}

fun isCurrentTimeGreater(first: String): Boolean {
    val kathmanduZoneId = TimeZone.of("Asia/Kathmandu")
    val firstDate = Instant.parse(first)
    val now = Clock.System.now().toLocalDateTime(TimeZone.UTC)
    val currentUTC = now.toInstant(TimeZone.UTC)
    // Exactly equal instants give zero, so the result is false.
    val remainingTime = currentUTC - firstDate
    return remainingTime.isPositive()
}

fun calculateTimeDifferenceInSeconds(endDate: String, duration: String): String {
    val currentTime = getCurrentTime()
    val date = Instant.parse(endDate)
    val calender = date.toLocalDateTime(TimeZone.UTC)
    val endTime = calender.hour * 3600 + calender.minute * 60 + calender.second

    // Only times of day are compared, so the dates are ignored. For example, an end of 10:00:30
    // UTC at 10:00:00 with duration "60" returns "30"; any gap of zero or less, or of at least the
    // duration, returns duration unchanged.
    val calculator: Int = endTime - currentTime
    return if (calculator < duration.toInt() && calculator > 0) {
        calculator.toString()
    }else{
        duration
    }
}
