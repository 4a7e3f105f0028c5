package com.midalio.home.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import norderio.videoplayer.util.isDesktop
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import io.github.vinceglb.filekit.name

// Content of one pager page: 0 = question, 1 = submitted paper, 2 = answer.
@Composable
internal fun PagerScope.SubjectiveTestScreenPage(
    viewModel: SubjectiveViewModel,
    pagerState: PagerState,
    questionUiState: State<CommonUiState>,
    submittedUiState: State<CommonUiState>,
    answerUiState: State<CommonUiState>,
    shouldShow: MutableState<Boolean>,
    popConfirmation: MutableState<Boolean>,
    page: Int
) {
    val currentPdfType = readCurrentPdfType(viewModel)
    val isCurrentPage = pagerState.currentPage == page

    // Keyed on both the page and the scroll flag, this fetch runs only once a swipe has settled on
    // this page. Pages swiped past trigger nothing, and settling on a page again fetches it again.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        if (!pagerState.isScrollInProgress && pagerState.currentPage == page) {
            when (page) {
                0 -> viewModel.fetchQuestionPdf()
                1 -> viewModel.fetchSubmittedPdf()
                2 -> viewModel.fetchAnswerPdf()
            }
        }
    }

    // Only the settled page draws a PDF. All three pages pass the same currentPdfData, and
    // expectedPdfType marks which type this page wants.
    if (isCurrentPage) {
        when (page) {
            // On desktop the question PDF is hidden while a confirmation or verification is in progress.
            0 -> if (isDesktop()) {
                PDFComponent(
                    shouldShow = shouldShow.value && !popConfirmation.value && !questionUiState.value.isVerificationLoading,
                    viewModel.fullName.value.orEmpty(), viewModel.email.value.orEmpty(), viewModel.studentId.value.orEmpty(),
                    doesExists = true,
                    error = "",
                    pdfUrl = viewModel.questionPdfUrl,
                    pdfBytes = viewModel.currentPdfData.value, expectedPdfType = SubjectiveViewModel.PdfType.QUESTION,
                    currentPdfType = currentPdfType,
                    isLoading = questionUiState.value.isUiLoading
                )
            } else {
                // Off desktop the question PDF ignores popConfirmation and verification loading,
                // so it stays visible during the confirmation.
                PDFComponent(
                    shouldShow = shouldShow.value, viewModel.fullName.value.orEmpty(), viewModel.email.value.orEmpty(), viewModel.studentId.value.orEmpty(),
                    doesExists = true,
                    error = "",
                    pdfUrl = viewModel.questionPdfUrl,
                    pdfBytes = viewModel.currentPdfData.value, expectedPdfType = SubjectiveViewModel.PdfType.QUESTION,
                    currentPdfType = currentPdfType,
                    isLoading = questionUiState.value.isUiLoading
                )
            }

            // A "pending" status gives no error text here. Any other status reads as not
            // submitted.
            1 -> PDFComponent(
                shouldShow = shouldShow.value,
                fullName = viewModel.fullName.value.orEmpty(),
                email = viewModel.email.value.orEmpty(),
                studentId = viewModel.studentId.value.orEmpty(),
                doesExists = !viewModel.testInformation.value.submittedPdf.isNullOrEmpty(),
                error = if (viewModel.testInformation.value.submissionStatus == "pending") {
                    ""
                } else {
                    "Test not submitted"
                },
                pdfUrl = viewModel.submittedPdfUrl,
                pdfBytes = viewModel.currentPdfData.value,
                expectedPdfType = SubjectiveViewModel.PdfType.SUBMITTED,
                currentPdfType = currentPdfType,
                isLoading = submittedUiState.value.isUiLoading
            )

            // Unlike the submitted page, "pending" here shows a checking message, because the
            // answer is not yet available while the paper is checked.
            2 -> PDFComponent(
                shouldShow.value,
                viewModel.fullName.value.orEmpty(),
                viewModel.email.value.orEmpty(),
                viewModel.studentId.value.orEmpty(),
                doesExists = !viewModel.testInformation.value.answerPdf.isNullOrEmpty(),
                error = if (viewModel.testInformation.value.submissionStatus == "pending") {
                    "We are checking your paper"
                } else {
                    "Test not submitted"
                },
                viewModel.answerPdfUrl,
                viewModel.currentPdfData.value, SubjectiveViewModel.PdfType.ANSWER, currentPdfType,
                answerUiState.value.isUiLoading
            )
        }
    }
}

/**
 * collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so the value
 * can lag until the screen resumes.
 */
@Composable
private fun readCurrentPdfType(viewModel: SubjectiveViewModel): SubjectiveViewModel.PdfType? =
    viewModel.currentPdfType.collectAsStateWithLifecycle().value

// Student details drawn over the PDF.
@Composable
private fun PDFComponentUserInfo(fullName: String, email: String, studentId: String) {
    // The 40% black backdrop keeps the light text readable over any PDF content.
    Column(
        modifier = Modifier.background(
            Color.Black.copy(alpha = 0.4f)
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        STextView(fullName, color = MaterialTheme.colorScheme.surfaceContainerHighest)
        STextView(email, color = MaterialTheme.colorScheme.surfaceContainerHighest)
        STextView(studentId, color = MaterialTheme.colorScheme.surfaceContainerHighest)
    }
}

@Composable
internal fun SubjectiveViewModel.AutoConfirmationDialogMessage() {
    // fileSelected is force-unwrapped, so this message throws if it is shown before a file is
    // chosen.
    STextView("Do you confirm to upload ${fileSelected!!.name}")
}

// Shows a progress indicator instead of the confirm button while the upload runs.
@Composable
internal fun AutoConfirmationDialogConfirmContent(isLoading: Boolean, onConfirm: () -> Unit) {
    if (isLoading) {
        CircularProgress()
    } else {
        TextButton(onClick = onConfirm) {
            STextView("Confirm")
        }
    }
}

@Composable
internal fun AutoConfirmationDialogDismissContent(onDismiss: () -> Unit) {
    TextButton(onClick = onDismiss) {
        STextView("Cancel")
    }
}
