/*
 * Pairs two CustomCalendar values, englishDate and nepaliDate, as one record.
 */
package dev.zalmemex.nepalidatepickerkmp.data

data class ReferenceDate(
    val englishDate: CustomCalendar,
    val nepaliDate: CustomCalendar,
)
