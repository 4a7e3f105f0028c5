package dev.zalmemex.nepalidatepickerkmp.data

import androidx.compose.runtime.Immutable

enum class NepaliDateFormatStyle { FULL }

enum class NameFormat { SHORT, FULL }

/** How a BS date is written: in which language, and with short or full month and weekday names. */
@Immutable
data class NepaliDateLocale(
    val language: NepaliDatePickerLang,
    val dateFormat: NepaliDateFormatStyle,
    val monthFormat: NameFormat,
    val weekdayFormat: NameFormat,
)
