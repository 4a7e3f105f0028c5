/*
 * Renders a stateless teacher-details form: six inputs stacked in a column, each showing a value
 * passed in by the caller and reporting edits through its matching callback. The form stores
 * nothing itself, so the caller must hold the six values and pass updated ones back on each
 * change, or the fields will not change. The working-status dropdown reports a position, which is
 * turned into the status text before reaching the caller.
 */
package com.midalio.auth.teacher.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.midalio.auth.teacher.data.listOfWorkingStatus
import com.selvario.components.dropdown.SSelectionDropdown
import com.selvario.components.edittext.SEditText

/**
 * Every parameter has a default of an empty string or a no-op lambda, so the form can be called
 * with no arguments, but edits then have no effect.
 */
@Composable
internal fun TeacherForm(
    modifier: Modifier = Modifier,
    fullNameValue: String = "",
    phoneNumberValue: String = "",
    workingStatusValue: String = "",
    institutionNameValue: String = "",
    experienceValue: String = "",
    interestValue: String = "",
    onFullNameChange: (String) -> Unit = {},
    onPhoneNumberChange: (String) -> Unit = {},
    onWorkingStatusChange: (String) -> Unit = {},
    onInstitutionNameChange: (String) -> Unit = {},
    onExperienceChange: (String) -> Unit = {},
    onInterestChange: (String) -> Unit = {},
) {
    // The caller's modifier is extended with fillMaxWidth, and the fields are placed 16dp apart.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        SEditText(value = fullNameValue, label = "Full Name", onValueChange = onFullNameChange)
        SEditText(
            value = phoneNumberValue,
            label = "Phone Number",
            keyboardType = KeyboardType.Number,
            onValueChange = onPhoneNumberChange,
            leadingIcon = {
                Icon(Icons.Default.Phone, contentDescription = null)
            },
            prefix = "(+977)"
        )
        // The dropdown reports an index, which the callback maps to its entry in
        // listOfWorkingStatus, so the caller only ever receives status text.
        SSelectionDropdown(
            selectedOption = workingStatusValue,
            defaultOption = "Select",
            selectionOptions = listOfWorkingStatus,
            onOptionSelected = { index -> onWorkingStatusChange(listOfWorkingStatus[index]) })
        SEditText(
            value = institutionNameValue,
            label = "Institution Name",
            onValueChange = onInstitutionNameChange
        )
        // Experience is kept as a String, like the other fields, even though it asks for a number
        // keyboard.
        SEditText(
            value = experienceValue,
            label = "Experience",
            keyboardType = KeyboardType.Number,
            onValueChange = onExperienceChange
        )
        // Only this last field sets ImeAction.Done, as it is where the form ends.
        SEditText(
            value = interestValue,
            label = "Write about your interested subject to teach",
            onValueChange = onInterestChange,
            imeAction = ImeAction.Done
        )
    }
}
