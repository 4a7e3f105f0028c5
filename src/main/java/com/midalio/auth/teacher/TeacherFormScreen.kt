/*
 * Renders a teacher form whose field values are mutable properties on NumberCheckViewModel; each
 * change callback writes straight back to the matching property. Submit calls submitTeacherForm,
 * and the shared commonUiState drives both the button's loading state and the message dialog.
 */
package com.midalio.auth.teacher

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.auth.teacher.components.TeacherForm
import com.selvario.auth.login.viewmodel.NumberCheckViewModel
import com.selvario.components.button.SButton
import com.selvario.components.dialog.ErrorDialog
import com.selvario.components.titlebar.STitleBar
import com.selvario.models.ErrorData
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun TeacherScreen(
    goBack: () -> Unit = {},
    viewModel: NumberCheckViewModel = koinViewModel()
) {
    // Collection follows the lifecycle, so updates pause while the screen is not at least started;
    // reading value below recomposes on each new state.
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()

    // submitTeacherForm reports both the server's error and "Success" through this dialog.
    commonUiState.value.error?.let {
        // The dialog stays up while error is non-null; dismissing it calls clearError.
        ErrorDialog(errorData = ErrorData(it), onDismiss = viewModel::clearError)
    }

    STitleBar(title = "Teacher Form", horizontalAlignment = Alignment.CenterHorizontally, onBackClick = goBack) {
        // Each value and change pair reads and writes the same view model property, so the form
        // shows what the view model holds.
        TeacherForm(
            fullNameValue = viewModel.teacherFullName,
            phoneNumberValue = viewModel.teacherPhoneNumber,
            workingStatusValue = viewModel.teacherWorking,
            institutionNameValue = viewModel.teacherInstitution,
            experienceValue = viewModel.teacherExperience,
            interestValue = viewModel.teacherInterest,
            onFullNameChange = { viewModel.teacherFullName = it },
            onPhoneNumberChange = { viewModel.teacherPhoneNumber = it },
            onWorkingStatusChange = { viewModel.teacherWorking = it },
            onInstitutionNameChange = { viewModel.teacherInstitution = it },
            onExperienceChange = { viewModel.teacherExperience = it },
            onInterestChange = { viewModel.teacherInterest = it },
        )
        // The loading flag comes from the same state as the dialog.
        SButton(
            text = "Submit",
            isLoading = commonUiState.value.isPrimaryButtonLoading,
            onClick = viewModel::submitTeacherForm
        )
    }
}
