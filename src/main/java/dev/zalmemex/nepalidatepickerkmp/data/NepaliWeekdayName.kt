/*
 * Holds one weekday's name in short, medium and full forms.
 */
package dev.zalmemex.nepalidatepickerkmp.data

import androidx.compose.runtime.Immutable

@Immutable
data class NepaliWeekdayName(val short: String, val medium: String, val full: String)
