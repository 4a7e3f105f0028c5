/*
 * Supplies a confirmation dialog and small state helpers for a subjective test screen. Boolean
 * MutableState flags control dialog visibility, a picked file is stored in the view model and
 * raises the confirmation flag, disposal stops the view model, and system back hides the dialog
 * first.
 */
package com.midalio.home.test

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import io.github.vinceglb.filekit.PlatformFile

@Composable
internal fun AutoConfirmationDialog(
    isLoading: Boolean,
    viewModel: SubjectiveViewModel,
    onConfirm: Function0<Unit>,
    onDismiss: Function0<Unit>
) {
    // Tapping outside the dialog also calls onDismiss; the message body is drawn by the view
    // model's AutoConfirmationDialogMessage composable.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AutoConfirmationDialogConfirmContent(isLoading, onConfirm) },
        dismissButton = { AutoConfirmationDialogDismissContent(onDismiss) },
        title = { (Text(text = "Confirm Selection")) },
        text = { viewModel.AutoConfirmationDialogMessage() })
}

private fun readShouldShow(shouldShow: MutableState<Boolean>): Boolean {
    return shouldShow.value
}

private fun writeShouldShow(shouldShow: MutableState<Boolean>, value: Boolean) {
    shouldShow.value = value
}

private fun readPopConfirmation(popConfirmation: MutableState<Boolean>): Boolean {
    return popConfirmation.value
}

private fun writePopConfirmation(popConfirmation: MutableState<Boolean>, value: Boolean) {
    popConfirmation.value = value
}

private fun onFileSelected(
    viewModel: SubjectiveViewModel,
    popConfirmation: MutableState<Boolean>,
    file: PlatformFile?
) {
    // A null file, such as a cancelled pick, changes nothing; only a real file is stored and shows
    // the confirmation.
    file?.let {
        viewModel.setUploadedFiles(it)
        writePopConfirmation(popConfirmation, true)
    }
}

private fun DisposableEffectScope.subjectiveTestEffect(viewModel: SubjectiveViewModel): DisposableEffectResult {
    // Calls stopAll when the effect leaves composition or its keys change.
    return onDispose { viewModel.stopAll() }
}

private fun readSelectedTabIndex(selectedTabIndex: State<Int>): Int {
    return selectedTabIndex.value
}

private fun onSystemBack(goSystemBack: () -> Unit, shouldShow: MutableState<Boolean>) {
    // Hides the dialog before navigating back.
    writeShouldShow(shouldShow, false)
    goSystemBack()
}
