/*
 * Converts between AD and BS dates by counting days from one anchor, AD 2013-04-14 as BS 2070
 * Baisakh 1, through the month-length table. It also writes BS dates in a chosen language. Both
 * conversions walk the same table, so the supported span is its years, and dates outside it throw
 * IllegalArgumentException. ISO date-times are first moved to Nepal time, then converted. The
 * formatters take names from NepaliDatePickerLang and localise only digits.
 */
package dev.zalmemex.nepalidatepickerkmp.calendar_model

import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.CustomDateTime
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.ReferenceDate
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Days in each BS month, Baisakh to Chaitra, by year. Each year's total was checked against the
 * AD day of the next Baisakh 1, and month starts (to 2082) against dated events of those years.
 */
internal val bsMonthLengths: Map<Int, IntArray> = mapOf(
    2070 to intArrayOf(31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30),
    2071 to intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
    2072 to intArrayOf(31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30),
    2073 to intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31),
    2074 to intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30),
    2075 to intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
    2076 to intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30),
    2077 to intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31),
    2078 to intArrayOf(31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30),
    2079 to intArrayOf(31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30),
    2080 to intArrayOf(31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30),
    2081 to intArrayOf(31, 31, 32, 32, 31, 30, 30, 30, 29, 30, 30, 30),
    2082 to intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30),
    // As commonly printed; its 365 days end on the eve of AD 2027-04-14, the next Baisakh 1.
    2083 to intArrayOf(31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30),
)

/** BS 2070 Baisakh 1 fell on AD 2013-04-14. */
internal val bsReferenceDate = ReferenceDate(
    englishDate = CustomCalendar(2013, 4, 14),
    nepaliDate = CustomCalendar(2070, 1, 1),
)

/**
 * Nepal's zone, UTC+05:45, used to turn zoned timestamps into local wall time.
 */
private val nepalZone = ZoneId.of("Asia/Kathmandu")

object NepaliDateConverter {

    // Here 2070..2083; the loops below call getValue for every year in this range, so the table
    // must have no gaps.
    val supportedYears: IntRange = bsMonthLengths.keys.min()..bsMonthLengths.keys.max()

    // Month is 1-based, e.g. (2081, 4) reads index 3 and gives 32; a missing year or a month
    // outside 1..12 throws.
    fun getTotalDaysInMonth(year: Int, month: Int): Int =
        bsMonthLengths[year]?.getOrNull(month - 1)
            ?: throw IllegalArgumentException("BS $year/$month is outside the calendar table")

    /** AD (Gregorian) date to BS. */
    fun convertEnglishToNepali(year: Int, month: Int, dayOfMonth: Int): CustomCalendar {
        val ad = LocalDate.of(year, month, dayOfMonth)
        val ref = bsReferenceDate.englishDate
        var days = ad.toEpochDay() - LocalDate.of(ref.year, ref.month, ref.dayOfMonth).toEpochDay()
        require(days >= 0) { "$ad is before BS ${supportedYears.first}" }
        // Subtracts whole months until the remainder fits. For AD 2013-05-15, days is 31, which is
        // not below Baisakh 2070's 31, leaving 0. That fits Jestha and yields 2070/2/1.
        for (bsYear in supportedYears) {
            bsMonthLengths.getValue(bsYear).forEachIndexed { index, length ->
                if (days < length) {
                    // The remainder is a zero-based day of the month, hence the +1.
                    return CustomCalendar(bsYear, index + 1, days.toInt() + 1, weekday(ad))
                }
                days -= length
            }
        }
        throw IllegalArgumentException("$ad is after BS ${supportedYears.last}")
    }

    /** BS date to AD (Gregorian). */
    fun convertNepaliToEnglish(year: Int, month: Int, dayOfMonth: Int): CustomCalendar {
        // Checks the day against the table, which also rejects years and months the table lacks.
        require(dayOfMonth in 1..getTotalDaysInMonth(year, month)) { "BS $year/$month has no day $dayOfMonth" }
        // Sums the whole BS years before this one, then the earlier months of this year plus the
        // day. For 2070/2/1 that is 0 + 31 + 0 = 31 days, back to AD 2013-05-15.
        var days = (supportedYears.first until year).sumOf { bsMonthLengths.getValue(it).sum() }.toLong()
        days += bsMonthLengths.getValue(year).take(month - 1).sum() + dayOfMonth - 1
        val ref = bsReferenceDate.englishDate
        val ad = LocalDate.of(ref.year, ref.month, ref.dayOfMonth).plusDays(days)
        return CustomCalendar(ad.year, ad.monthValue, ad.dayOfMonth, weekday(ad))
    }

    /**
     * Reads an ISO-8601 date-time ("2024-04-13T04:15:00Z", with an offset, without one, or a bare
     * date) and gives the BS date and time in Nepal.
     */
    fun getNepaliDateTimeFromIsoFormat(date: String): CustomDateTime {
        // Tries a date-time with an offset or zone first and shifts it to Nepal time, so
        // 2024-04-13T04:15:00Z becomes 10:00 that day. A local date-time is taken as already in
        // Nepal time, and a bare date as midnight. If all three fail, LocalDate.parse throws.
        val local = runCatching { ZonedDateTime.parse(date).withZoneSameInstant(nepalZone).toLocalDateTime() }
            .recoverCatching { LocalDateTime.parse(date) }
            .getOrElse { LocalDate.parse(date).atStartOfDay() }
        return CustomDateTime(
            convertEnglishToNepali(local.year, local.monthValue, local.dayOfMonth),
            local.hour,
            local.minute
        )
    }

    /** For example "शनिबार, बैशाख १, २०८१" (NEPALI, full names). */
    fun formatNepaliDate(customCalendar: CustomCalendar, locale: NepaliDateLocale): String {
        val lang = locale.language
        val month = lang.months[customCalendar.month - 1]
        // A dayOfWeek of 0 means unknown, so the weekday is recomputed by converting the date to
        // AD.
        val dayOfWeek = customCalendar.dayOfWeek.takeIf { it in 1..7 }
            ?: convertNepaliToEnglish(customCalendar.year, customCalendar.month, customCalendar.dayOfMonth).dayOfWeek
        val weekday = lang.weekdays[dayOfWeek - 1].let {
            if (locale.weekdayFormat == NameFormat.FULL) it.full else it.medium
        }
        // SHORT takes the first three characters, e.g. Baisakh gives Bai; a SHORT weekday uses the
        // medium form.
        val monthName = if (locale.monthFormat == NameFormat.FULL) month else month.take(3)
        // Only the day and year hold digits, and only these are swapped for the language's digits.
        return NepaliCalendarModel.localizeNumber(
            "$weekday, $monthName ${customCalendar.dayOfMonth}, ${customCalendar.year}",
            lang
        )
    }

    /** The date as in [formatNepaliDate], then the time on a 12-hour clock, e.g. ", 9:45 AM". */
    fun formatNepaliDateTime(nepaliDateTime: CustomDateTime, locale: NepaliDateLocale): String {
        // Maps 0..23 to 1..12: 0 gives 12, 12 gives 12, and 13 gives 1.
        val hour12 = (nepaliDateTime.hour + 11) % 12 + 1
        // The AM/PM marker stays in Latin letters in both languages, since localizeNumber changes
        // only digits.
        val amPm = if (nepaliDateTime.hour < 12) "AM" else "PM"
        val time = "$hour12:${nepaliDateTime.minute.toString().padStart(2, '0')} $amPm"
        return formatNepaliDate(nepaliDateTime.customCalendar, locale) + ", " +
                NepaliCalendarModel.localizeNumber(time, locale.language)
    }

    // java.time numbers Monday 1 to Sunday 7; mod 7 plus 1 gives Sunday 1 and Saturday 7, as
    // CustomCalendar expects.
    private fun weekday(date: LocalDate): Int = date.dayOfWeek.value % 7 + 1
}
