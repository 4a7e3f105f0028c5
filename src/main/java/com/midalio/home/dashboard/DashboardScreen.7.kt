package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Checkbox
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider as Divider
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.selvario.components.dropdown.SSelectionDropdown
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Shows a form that the user cannot leave. Outside clicks are ignored, the dismiss lambda does
 * nothing, and there is no dismiss button. Whether it shows is decided only by
 * viewModel.shouldShowDialog.
 */
@Composable
fun DataDialog(
    onDismiss: () -> Unit,
    viewModel: DashboardViewModel = koinViewModel(),
) {
    val isVisible = viewModel.shouldShowDialog.value

    // --- Form fields ---
    val university by viewModel.university.collectAsState()
    val college by viewModel.college.collectAsState()
    // An empty string means no year has been chosen yet. This both fails validation and hides the
    // roll number field.
    val passedYear by viewModel.passedYear.collectAsState()
    val rollNumber by viewModel.rollNumber.collectAsState()

    // Checkbox state
    val isOption1Checked by viewModel.isOption1Checked.collectAsState()
    val isOption2Checked by viewModel.isOption2Checked.collectAsState()
    // The three checkboxes are independent, so several can be checked at once. Only one is needed
    // to enable Ok.
    val isOption3Checked by viewModel.isOption3Checked.collectAsState()

    // --- Dialog Content ---
    SDialog(
        isVisible = isVisible,
        onDismiss = { /* no dismiss to force input */ },
        title = "Tell us about yourself",
        subtitle = "We need to know about you to tailor your experience.",
        icon = Icons.AutoMirrored.Filled.Assignment,
        confirmAction = {
            // Validation
            val requirementsMet =
                university.isNotEmpty() && college.isNotEmpty() && passedYear.isNotEmpty() &&
                        (passedYear == "Not completed yet" || rollNumber.length == 4)

            val okEnabled = requirementsMet &&
                    (isOption1Checked || isOption2Checked || isOption3Checked)

            Button(
                onClick = { viewModel.submitData() },
                enabled = okEnabled,
                shape = RoundedCornerShape(15.dp),
            ) {
                // Ok is enabled only when university, college and pass year are non-empty, the
                // roll number (asked only for a real pass year) is exactly four characters, and
                // at least one option is checked. Clicking it saves but never calls onDismiss.
                Text("Ok")
            }
        },
        exitOnClickOutside = false,
        dismissButton = null,
    ) {
        // Scrolls so the fields and checkboxes stay reachable when the dialog is taller than the
        // space available.
        Column(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // University dropdown
            SSelectionDropdown(
                selectedOption = university,
                selectionOptions = viewModel.universityOptions,
                defaultOption = "Select University",
                onOptionSelected = remember(viewModel) {
                    { selected -> viewModel.onUniversityChanged(viewModel.universityOptions[selected]) }
                }
            )

            // College dropdown
            SSelectionDropdown(
                selectedOption = college,
                selectionOptions = viewModel.collegeOptions,
                defaultOption = "Select College Name",
                onOptionSelected = remember(viewModel) {
                    { selected -> viewModel.onCollegeChanged(viewModel.collegeOptions[selected]) }
                }
            )

            // Passed year
            SSelectionDropdown(
                selectedOption = passedYear,
                selectionOptions = viewModel.passedYearOptions,
                defaultOption = "Select Bachelor's pass year",
                onOptionSelected = remember(viewModel) {
                    { selected -> viewModel.onPassedYearChanged(viewModel.passedYearOptions[selected]) }
                }
            )

            // Roll number (only when a pass year other than "Not completed yet" is selected)
            if (passedYear.isNotEmpty() && passedYear != "Not completed yet") {
                // Shown only for a real pass year. An empty selection or "Not completed yet" hides
                // it.
                OutlinedTextField(
                    value = rollNumber,
                    onValueChange = remember(viewModel) {
                        { input ->
                            // Accept at most four digits
                            if (input.length <= 4 && input.all { it.isDigit() }) {
                                // A change is kept only if the whole string is at most four
                                // digits. Pasting "12345" or "12a" leaves the old value unchanged
                                // rather than trimming it, even though the number keyboard is
                                // requested. Char.isDigit also accepts non-ASCII digits, so "१२३४"
                                // passes.
                                viewModel.onRollNumberChanged(input)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Roll Number") },
                    prefix = { Text("#") },
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true
                )
            }

            Divider(
                modifier = Modifier.padding(vertical = 4.dp)
            )

            Text(
                "Joined Lawbridge Academy on",
                style = MaterialTheme.typography.titleSmall
            )

            // Options
            CheckboxRow(
                text = "३३ औँ अधिवक्ता तहको तयारी कक्षा",
                isChecked = isOption1Checked,
                onCheckedChange = remember(viewModel) {
                    { checked -> viewModel.onOption1Changed(checked) }
                }
            )
            CheckboxRow(
                text = "३२ औँ अधिवक्ता तहको तयारी कक्षा",
                isChecked = isOption2Checked,
                onCheckedChange = remember(viewModel) {
                    { checked -> viewModel.onOption2Changed(checked) }
                }
            )
            CheckboxRow(
                text = "३१ औँ अधिवक्ता तहको तयारी कक्षा",
                isChecked = isOption3Checked,
                onCheckedChange = remember(viewModel) {
                    { checked -> viewModel.onOption3Changed(checked) }
                }
            )
        }
    }
}

@Composable
private fun CheckboxRow(text: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only the checkbox reacts to taps. The label next to it is not clickable.
        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChange
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
    }
}
