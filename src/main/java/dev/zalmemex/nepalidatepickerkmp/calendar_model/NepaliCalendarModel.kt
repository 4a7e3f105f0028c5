package dev.zalmemex.nepalidatepickerkmp.calendar_model

import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Immutable
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

/** Writes numbers in the picker's language and reads typed dates back. */
object NepaliCalendarModel {
    /** Swaps the ASCII digits in [text] for the language's digits; other characters stay. */
    fun localizeNumber(text: String, language: NepaliDatePickerLang): String =
        text.map { if (it in '0'..'9') language.digits[it - '0'] else it }.joinToString("")

    /** Swaps Devanagari digits back to ASCII. */
    fun delocalizeNumber(text: String): String =
        text.map { if (it in '०'..'९') '0' + (it - '०') else it }.joinToString("")

    /** "YYYY/MM/DD" (either digits) as a date, unchecked; null when the text has another shape. */
    fun parseDate(text: String): CustomCalendar? {
        val parts = delocalizeNumber(text).split("/")
        if (parts.size != 3 || parts[0].length != 4 || parts.any { it.isEmpty() || !it.all(Char::isDigit) }) return null
        return CustomCalendar(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
    }

    fun formatDate(date: CustomCalendar, language: NepaliDatePickerLang): String = localizeNumber(
        "${date.year}/${date.month.toString().padStart(2, '0')}/${date.dayOfMonth.toString().padStart(2, '0')}",
        language
    )
}

@Immutable
class NepaliDatePickerColors(val dateTextFieldColors: TextFieldColors)
