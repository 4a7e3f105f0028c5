/*
 * Shows a modal dialog built from academic details and three option flags held in
 * DashboardViewModel. DataDialog collects each StateFlow with collectAsState and passes the
 * values, together with the view model, to the title, content and confirm-button composables.
 * CheckboxRow lays out one labelled checkbox in a full-width row.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * onDismiss goes only to the confirm button, so the caller hears of dismissal through that button
 * alone.
 */
@Composable
fun DataDialog(
    onDismiss: () -> Unit,
    viewModel: DashboardViewModel = koinViewModel() // Inject the view model
) {
    // Reading through a delegate subscribes this composable, so each new emission recomposes the
    // dialog with fresh values.
    val university by viewModel.university.collectAsState() // Collect state from the ViewModel
    val college by viewModel.college.collectAsState() // Collect state from the ViewModel
    val passedYear by viewModel.passedYear.collectAsState() // Collect state from the ViewModel
    val rollNumber by viewModel.rollNumber.collectAsState() // Collect state from the ViewModel

    // Get individual checkbox states from the ViewModel
    val isOption1Checked by viewModel.isOption1Checked.collectAsState() // Collect state from the ViewModel
    val isOption2Checked by viewModel.isOption2Checked.collectAsState() // Collect state from the ViewModel
    val isOption3Checked by viewModel.isOption3Checked.collectAsState() // Collect state from the ViewModel

    AlertDialog(
        onDismissRequest = {},
        confirmButton = { DataDialogConfirmButton(viewModel, onDismiss) },
        title = { DataDialogTitle() },
        text = {
            DataDialogContent(
                viewModel,
                university,
                college,
                passedYear,
                rollNumber,
                isOption1Checked,
                isOption2Checked,
                isOption3Checked
            )
        }
    )
}

@Composable
private fun CheckboxRow(text: String, isChecked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The checkbox keeps no state of its own: it shows isChecked and reports taps, so the
        // caller must update the source before the tick changes.
        Checkbox(
            checked = isChecked,
            onCheckedChange = onCheckedChange
        )
        // Leaves an 8 dp gap between the box and its label.
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = text)
    }
}
@Composable
fun SSelectionDropdown(
    selectedOption: String,
    selectionOptions: List<String>,
    defaultOption: String,
    onOptionSelected: (String) -> Unit
) {

}
