/*
 * Checks the Nepali calendar helpers. NepaliDateConverter converts between Gregorian and Bikram
 * Sambat dates and reads ISO timestamps, NepaliCalendarModel localizes digits and parses text, and
 * NepaliDateInputValidator checks picker input. Dates are compared as CustomCalendar values of
 * year, month, day and an optional weekday. The converter fills in the weekday, so results are
 * copied with it set to 0 before they are compared with the table. Inputs outside the converter's
 * table raise IllegalArgumentException.
 */
package dev.zalmemex.nepalidatepickerkmp

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class NepaliDateTest {
    // Pairs checked by hand against dated events (new years, Constitution Day 2072 Asoj 3,
    // the 2079 Mangsir 4 election, Maghe Sankranti 2081, the 2076 Chaitra 11 lockdown,
    // Republic Day 2082 Jestha 15, so Baisakh 31 the day before Jestha 1, Saune Sankranti 2082).
    private val pairs = listOf(
        CustomCalendar(2013, 4, 14) to CustomCalendar(2070, 1, 1),
        CustomCalendar(2015, 9, 20) to CustomCalendar(2072, 6, 3),
        CustomCalendar(2020, 3, 24) to CustomCalendar(2076, 12, 11),
        CustomCalendar(2022, 11, 20) to CustomCalendar(2079, 8, 4),
        CustomCalendar(2024, 4, 12) to CustomCalendar(2080, 12, 30),
        CustomCalendar(2024, 4, 13) to CustomCalendar(2081, 1, 1),
        CustomCalendar(2025, 1, 13) to CustomCalendar(2081, 9, 29),
        CustomCalendar(2025, 1, 14) to CustomCalendar(2081, 10, 1),
        CustomCalendar(2025, 5, 14) to CustomCalendar(2082, 1, 31),
        CustomCalendar(2025, 7, 17) to CustomCalendar(2082, 4, 1),
        CustomCalendar(2026, 4, 13) to CustomCalendar(2082, 12, 30),
        CustomCalendar(2026, 4, 14) to CustomCalendar(2083, 1, 1),
    )

    @Test
    fun convertsBothWaysAcrossMonthAndYearBoundaries() {
        // Each pair is checked in both directions, and the pairs fall on both sides of month and
        // year ends, so a wrong month length shows up as a mismatch.
        for ((ad, bs) in pairs) {
            val toBs = NepaliDateConverter.convertEnglishToNepali(ad.year, ad.month, ad.dayOfMonth)
            // The three-argument entries compare equal only with weekday 0, their default.
            assertEquals(bs, toBs.copy(dayOfWeek = 0), "AD $ad")
            val toAd = NepaliDateConverter.convertNepaliToEnglish(bs.year, bs.month, bs.dayOfMonth)
            assertEquals(ad, toAd.copy(dayOfWeek = 0), "BS $bs")
        }
        // 2022-11-20 was a Sunday, 2024-04-13 a Saturday.
        assertEquals(1, NepaliDateConverter.convertEnglishToNepali(2022, 11, 20).dayOfWeek)
        // Weekdays run from 1 for Sunday to 7 for Saturday.
        assertEquals(7, NepaliDateConverter.convertNepaliToEnglish(2081, 1, 1).dayOfWeek)
    }

    @Test
    fun datesOutsideTheTableAreRefused() {
        // The first refused input is one day before the earliest pair, and the second is a year
        // past the latest; the third is day 32 of a month with 31 days.
        assertFailsWith<IllegalArgumentException> { NepaliDateConverter.convertEnglishToNepali(2013, 4, 13) }
        assertFailsWith<IllegalArgumentException> { NepaliDateConverter.convertEnglishToNepali(2027, 4, 14) }
        assertFailsWith<IllegalArgumentException> { NepaliDateConverter.convertNepaliToEnglish(2082, 1, 32) }
    }

    @Test
    fun isoInstantIsReadInNepalTimeAndFormattedInNepali() {
        // 18:15 UTC is 00:00 the next day in Nepal (UTC+5:45), so the BS new year.
        val dateTime = NepaliDateConverter.getNepaliDateTimeFromIsoFormat("2024-04-12T18:15:00.000Z")
        // The fourth value, 7, is the Saturday weekday the converter attaches.
        assertEquals(CustomCalendar(2081, 1, 1, 7), dateTime.customCalendar)
        val locale = NepaliDateLocale(
            NepaliDatePickerLang.NEPALI, NepaliDateFormatStyle.FULL, NameFormat.FULL, NameFormat.FULL
        )
        // FULL styles give the weekday, month name, day, year and a 12-hour time, all in the
        // chosen language.
        assertEquals("शनिबार, बैशाख १, २०८१, १२:०० AM", NepaliDateConverter.formatNepaliDateTime(dateTime, locale))
        // copy changes only the language and weekday width, so the month stays a full name while
        // the weekday shortens.
        val english = locale.copy(language = NepaliDatePickerLang.ENGLISH, weekdayFormat = NameFormat.SHORT)
        // A date-only ISO string is accepted as well as a full instant.
        assertEquals(
            "Fri, Shrawan 11, 2081",
            NepaliDateConverter.formatNepaliDate(NepaliDateConverter.getNepaliDateTimeFromIsoFormat("2024-07-26").customCalendar, english)
        )
    }

    @Test
    fun numbersAreLocalizedAndReadBack() {
        // localizeNumber replaces digits only: spaces, the dash and Latin letters pass through,
        // and ENGLISH leaves the text unchanged.
        assertEquals("२०७० - २०८२ Ab", NepaliCalendarModel.localizeNumber("2070 - 2082 Ab", NepaliDatePickerLang.NEPALI))
        assertEquals("2070", NepaliCalendarModel.localizeNumber("2070", NepaliDatePickerLang.ENGLISH))
        // parseDate accepts Nepali and ASCII digits mixed in one string, with leading zeros, and
        // returns null when a part is missing.
        assertEquals(CustomCalendar(2081, 5, 9), NepaliCalendarModel.parseDate("२०८१/05/०९"))
        assertEquals(null, NepaliCalendarModel.parseDate("2081/5"))
    }

    @Test
    fun rangeInputValidatesYearMonthDayAndOrder() {
        val lang = NepaliDatePickerLang.ENGLISH
        // The selectable-dates rule refuses every 13th day, so the not-selectable message is
        // tested apart from the range checks.
        val validator = NepaliDateInputValidator(
            yearRange = 2075..2082,
            selectableDates = object : NepaliSelectableDates {
                override fun isSelectableDate(date: CustomCalendar) = date.dayOfMonth != 13
            },
            invalidMonthOrDayMsg = lang.errorInvalidMonthOrDay,
            invalidDayMsg = lang.errorInvalidDay,
            outOfYearRangeMsg = lang.errorDateOutOfYearRange,
            notSelectableMsg = lang.errorDateNotAllowed,
            invalidRangeMsg = lang.errorInvalidRange,
        )
        val start = NepaliDateInputIdentifier.startDateInput
        val end = NepaliDateInputIdentifier.endDateInput
        // Each input breaks just one rule, so each message is tied to its check; an empty string
        // means the input passed.
        assertEquals(lang.errorDateOutOfYearRange, validator.validate(CustomCalendar(2074, 1, 1), start))
        assertEquals(lang.errorInvalidMonthOrDay, validator.validate(CustomCalendar(2081, 13, 1), start))
        // Day 0 gets the month-or-day message, not the month-length one.
        assertEquals(lang.errorInvalidMonthOrDay, validator.validate(CustomCalendar(2081, 1, 0), start))
        // 2082 Baisakh has 31 days, 2081 Asar 32.
        assertEquals(lang.errorInvalidDay, validator.validate(CustomCalendar(2082, 1, 32), start))
        // Day 32 passes in a 32-day month, because the length is looked up per year and month and
        // not capped at 31.
        assertEquals("", validator.validate(CustomCalendar(2081, 3, 32), start))
        assertEquals(lang.errorDateNotAllowed, validator.validate(CustomCalendar(2081, 3, 13), start))

        // Setting both ends turns on the order check for each input against the opposite end.
        validator.currentStartDate = CustomCalendar(2081, 5, 10)
        validator.currentEndDate = CustomCalendar(2081, 5, 20)
        // A start after the current end, or an end before the current start, is an invalid range.
        assertEquals(lang.errorInvalidRange, validator.validate(CustomCalendar(2081, 5, 21), start))
        assertEquals(lang.errorInvalidRange, validator.validate(CustomCalendar(2081, 5, 9), end))
        // A start equal to the current end is allowed.
        assertEquals("", validator.validate(CustomCalendar(2081, 5, 20), start))
    }
}
