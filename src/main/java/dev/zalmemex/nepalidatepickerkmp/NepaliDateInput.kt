/*
 * Validates and edits BS dates typed as text. The text field keeps its own text and error message,
 * parses each edit with NepaliCalendarModel.parseDate, and runs any whole date through the shared
 * NepaliDateInputValidator. The validator checks the date rule by rule and returns the first
 * failing message. Its range rule compares against currentStartDate and currentEndDate, which the
 * holder of the validator has to keep current; the field itself only reports dates through
 * onDateChange.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

/** Which BS dates may be picked; all by default. */
interface NepaliSelectableDates {
    /**
     * Every date passes unless an implementation overrides this.
     */
    fun isSelectableDate(date: CustomCalendar): Boolean = true
}

/**
 * Tells validate which bound the range check compares a date against.
 */
enum class NepaliDateInputIdentifier { startDateInput, endDateInput }

internal val nepaliDateInputTextFieldPadding = PaddingValues(start = 24.dp, end = 24.dp, top = 10.dp)

/**
 * Checks a typed BS date: year range, month and day, selectability, and that the start is not
 * after the end. An empty string means the date is valid.
 */
class NepaliDateInputValidator(
    private val yearRange: IntRange,
    private val selectableDates: NepaliSelectableDates,
    private val invalidMonthOrDayMsg: String,
    private val invalidDayMsg: String,
    private val outOfYearRangeMsg: String,
    private val notSelectableMsg: String,
    private val invalidRangeMsg: String,
) {
    var currentStartDate: CustomCalendar? = null
    var currentEndDate: CustomCalendar? = null

    // The checks run in order and the first hit wins, so 2081/13/40 reports the month, not the
    // day. The year and month checks come first because getTotalDaysInMonth throws outside its
    // table. For example, 2081/02/32 passes both, but Jestha 2081 has 31 days, giving
    // invalidDayMsg.
    fun validate(date: CustomCalendar, inputIdentifier: NepaliDateInputIdentifier): String = when {
        date.year !in yearRange || date.year !in NepaliDateConverter.supportedYears -> outOfYearRangeMsg
        date.month !in 1..12 || date.dayOfMonth < 1 -> invalidMonthOrDayMsg
        date.dayOfMonth > NepaliDateConverter.getTotalDaysInMonth(date.year, date.month) -> invalidDayMsg
        !selectableDates.isSelectableDate(date) -> notSelectableMsg
        // The comparison ignores dayOfWeek and is strict, so a start equal to the end is accepted;
        // a null bound skips the check.
        inputIdentifier == NepaliDateInputIdentifier.startDateInput &&
                currentEndDate?.let { date > it } == true -> invalidRangeMsg
        inputIdentifier == NepaliDateInputIdentifier.endDateInput &&
                currentStartDate?.let { date < it } == true -> invalidRangeMsg
        else -> ""
    }
}

/** A "YYYY/MM/DD" BS date field; hands on the date once it is whole and valid, else null. */
@Composable
internal fun NepaliDateInputTextField(
    modifier: Modifier,
    selectedDate: CustomCalendar?,
    onDateChange: (CustomCalendar?) -> Unit,
    calendarModel: NepaliCalendarModel,
    label: @Composable () -> Unit,
    placeholder: @Composable () -> Unit,
    inputIdentifier: NepaliDateInputIdentifier,
    dateInputValidator: NepaliDateInputValidator,
    language: NepaliDatePickerLang,
    colors: NepaliDatePickerColors,
) {
    // remember has no key, so the text is taken from selectedDate only when the field first enters
    // composition.
    var text by remember { mutableStateOf(selectedDate?.let { calendarModel.formatDate(it, language) } ?: "") }
    var error by remember { mutableStateOf("") }
    // Each edit is cut to ten characters, the length of YYYY/MM/DD. While the text is incomplete,
    // parseDate gives null, so no error shows and onDateChange receives null.
    OutlinedTextField(
        value = text,
        onValueChange = { input ->
            text = input.take(10)
            val date = calendarModel.parseDate(text)
            error = date?.let { dateInputValidator.validate(it, inputIdentifier) } ?: ""
            onDateChange(date?.takeIf { error.isEmpty() })
        },
        modifier = modifier,
        label = label,
        placeholder = placeholder,
        isError = error.isNotEmpty(),
        supportingText = { if (error.isNotEmpty()) Text(error) },
        singleLine = true,
        colors = colors.dateTextFieldColors,
    )
}
