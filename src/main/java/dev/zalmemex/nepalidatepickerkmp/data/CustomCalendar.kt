package dev.zalmemex.nepalidatepickerkmp.data

import androidx.compose.runtime.Immutable

/**
 * A calendar date in either calendar (AD or BS). month is 1..12; dayOfWeek is 1 (Sunday) ..
 * 7 (Saturday), 0 when not known.
 */
@Immutable
data class CustomCalendar(
    val year: Int,
    val month: Int,
    val dayOfMonth: Int,
    val dayOfWeek: Int = 0,
) : Comparable<CustomCalendar> {
    override fun compareTo(other: CustomCalendar): Int =
        compareValuesBy(this, other, { it.year }, { it.month }, { it.dayOfMonth })
}

/** A BS date with the time of day it was read at. */
@Immutable
data class CustomDateTime(
    val customCalendar: CustomCalendar,
    val hour: Int,
    val minute: Int,
)
