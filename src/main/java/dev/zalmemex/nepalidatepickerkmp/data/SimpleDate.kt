package dev.zalmemex.nepalidatepickerkmp.data

import androidx.compose.runtime.Immutable

/**
 * dayOfMonth defaults to 1, and indexIn ignores it. For example, 2001-03 within 2000..2010 gives
 * 14.
 */
@Immutable
internal data class SimpleDate(val year: Int, val month: Int, val dayOfMonth: Int = 1) {
    // Zero-based month offset counted from the first year of the range.
    fun indexIn(years: IntRange): Int = (year - years.first) * 12 + (month - 1)
}
