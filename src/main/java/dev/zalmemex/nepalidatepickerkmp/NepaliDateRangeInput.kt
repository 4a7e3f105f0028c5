/*
 * Shows two Nepali date text fields side by side, one for the start and one for the end of a
 * range, both using a single shared validator. Each field passes its new date to
 * onDatesSelectionChange together with the other field's current selection. The validator is
 * remembered across recompositions. Its start and end dates are reassigned on every composition,
 * so both fields validate against the latest pair.
 */
package dev.zalmemex.nepalidatepickerkmp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliCalendarModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDatePickerColors
import dev.zalmemex.nepalidatepickerkmp.data.CustomCalendar
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

@Composable
internal fun NepaliDateRangeInputContent(
    selectedStartDate: CustomCalendar?,
    selectedEndDate: CustomCalendar?,
    onDatesSelectionChange: (CustomCalendar?, CustomCalendar?) -> Unit,
    calendarModel: NepaliCalendarModel,
    yearRange: IntRange,
    language: NepaliDatePickerLang,
    nepaliSelectableDates: NepaliSelectableDates,
    colors: NepaliDatePickerColors,
) {
    // Puts the year bounds into the message and passes it through localizeNumber so the digits
    // follow the chosen language; for example, 2000..2090 ends in "2000 - 2090".
    val errorDateOutOfYearRange = calendarModel.localizeNumber(
        "${language.errorDateOutOfYearRange} ${yearRange.first} - ${yearRange.last}",
        language
    )

    // Because remember has no keys, the validator and its messages are built once, and later
    // changes to yearRange, language or nepaliSelectableDates do not reach it.
    val dateInputValidator = remember {
        NepaliDateInputValidator(
            yearRange = yearRange,
            selectableDates = nepaliSelectableDates,
            invalidMonthOrDayMsg = language.errorInvalidMonthOrDay,
            invalidDayMsg = language.errorInvalidDay,
            outOfYearRangeMsg = errorDateOutOfYearRange,
            notSelectableMsg = language.errorDateNotAllowed,
            invalidRangeMsg = language.errorInvalidRange
        )
    }
    // These are set outside remember, so each recomposition hands the shared validator the current
    // start and end dates.
    dateInputValidator.currentStartDate = selectedStartDate
    dateInputValidator.currentEndDate = selectedEndDate

    Row(
        modifier = Modifier.padding(nepaliDateInputTextFieldPadding),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // A weight of 0.5f on both fields splits the row's width evenly.
        NepaliDateInputTextField(
            modifier = Modifier.weight(0.5f),
            selectedDate = selectedStartDate,
            onDateChange = { date -> onDatesSelectionChange(date, selectedEndDate) },
            calendarModel = calendarModel,
            label = { Text(language.startDate) },
            placeholder = { Text("YYYY/MM/DD") },
            inputIdentifier = NepaliDateInputIdentifier.startDateInput,
            dateInputValidator = dateInputValidator,
            language = language,
            colors = colors,
        )

        // The end field keeps the current start date when it reports a change, just as the start
        // field keeps the end date.
        NepaliDateInputTextField(
            modifier = Modifier.weight(0.5f),
            selectedDate = selectedEndDate,
            onDateChange = { date -> onDatesSelectionChange(selectedStartDate, date) },
            calendarModel = calendarModel,
            label = { Text(language.endDate) },
            placeholder = { Text("YYYY/MM/DD") },
            inputIdentifier = NepaliDateInputIdentifier.endDateInput,
            dateInputValidator = dateInputValidator,
            language = language,
            colors = colors,
        )
    }
}
