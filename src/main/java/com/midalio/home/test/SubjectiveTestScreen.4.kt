/*
 * Shows one subjective test as a Compose destination, taking its SubjectiveViewModel from Koin and
 * passing the collected question UI state to onHandleState, which is given the action-bar title, a
 * slot for top-bar actions, a snackbar host and the body content. The screen is driven by
 * testInformation.submissionStatus. It picks both the top-bar button and the notice in the body,
 * so each status pairs one label with one message. Only the fallback status can start an upload,
 * and it needs a file already picked in the body's file card.
 */
package com.midalio.home.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.ramcosta.composedestinations.annotation.Destination
import com.ramcosta.composedestinations.annotation.RootGraph
import com.selvario.components.progress.CircularProgress
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
@Destination<RootGraph>
fun SubjectiveTestScreen() {
    // koinViewModel resolves the instance against the current ViewModelStoreOwner, so
    // recompositions reuse the same ViewModel and its selected file.
    val viewModel = koinViewModel<SubjectiveViewModel>()
    // collectAsState turns the flow into Compose state, so each new emission recomposes this
    // screen. The lambdas below read .value to get the latest state, not a captured snapshot.
    val commonQuestionUiState = viewModel.commonQuestionUiState.collectAsState()
    commonQuestionUiState.value.onHandleState(
        retryEvent = {},
        actionBarTitle = viewModel.testInformation.value.title ?: "",
        actions = {
            if (commonQuestionUiState.value.isPrimaryButtonLoading()) {
                // The full-width outer Box gives the inner Box room to align to the end of the
                // action area.
                Box(modifier = Modifier.fillMaxWidth()) {
                    // The 20dp Box limits the progress indicator's size, so the bar does not
                    // change height while loading.
                    Box(modifier = Modifier.size(20.dp).align(Alignment.CenterEnd)) {
                        CircularProgress(
                            modifier = Modifier.align(Alignment.CenterEnd),
                        )
                    }
                }
            } else {
                Box(modifier = Modifier.fillMaxWidth()) {
                    // Status strings are matched exactly. Any value other than "completed" or
                    // "pending", including null, falls through to the Submit branch.
                    when (viewModel.testInformation.value.submissionStatus) {
                        "completed" -> {
                            TextButton(
                                modifier = Modifier.align(Alignment.CenterEnd),
                                onClick = {},
                            ) {
                                PrimaryButtonLoadingText(
                                    isLoading = false,
                                    normalText = "View",
                                )
                            }
                        }

                        "pending" -> {
                            TextButton(
                                onClick = {},
                                modifier = Modifier.align(Alignment.CenterEnd),
                            ) {
                                PrimaryButtonLoadingText(
                                    isLoading = false,
                                    normalText = "Submitted",
                                )
                            }
                        }

                        else -> {
                            TextButton(
                                onClick = {
                                    if (viewModel.fileSelected != null) {
                                        // The selected file is read again after the null check.
                                        // The non-null assertion therefore depends on the
                                        // selection not being cleared between the two reads.
                                        viewModel.uploadPaper(platformFile = viewModel.fileSelected!!)
                                    } else {
                                        // With no file picked, no upload runs and the ViewModel is
                                        // asked to show this message instead.
                                        viewModel.showError("Please first select you answer pdf")
                                    }
                                },
                                modifier = Modifier.align(Alignment.CenterEnd),
                            ) {
                                PrimaryButtonLoadingText(
                                    isLoading = false,
                                    normalText = "Submit",
                                )
                            }
                        }
                    }
                }
            }
        },
        snackBarHostState = remember { SnackbarHostState() },
    ) {
        // rememberScrollState keeps the scroll position across recompositions. The Column
        // therefore does not jump back to the top when the UI state emits.
        val scrollState = rememberScrollState()
        Column(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
                    .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // testInformation.value is passed straight to the card, so the card redraws whenever
            // the test information changes.
            viewModel.testInformation.value.let { SubjectiveTestInformationCard(it) }

            // The card appears only while a file is selected. Removing it clears the selection, so
            // the Submit branch shows its error again until a new file is picked.
            viewModel.fileSelected?.let { file ->
                SelectedFileCard(
                    fileName = file.name,
                    onRemove = { viewModel.removeSelectedFile() },
                )
            }

            // This uses the same status keys as the action slot. "pending" pairs the Submitted
            // label with the review notice, "completed" pairs View with this button, and anything
            // else pairs Submit with the upload instruction.
            when (viewModel.testInformation.value.submissionStatus) {
                "pending" -> {
                    Text(
                        text = "Your solution has been submitted. Please check your evaluated solution in the test list after the examiner has evaluated it.",
                        color = SaralTheme.colors.textColors.errorTextColor,
                        textAlign = TextAlign.Justify,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                "completed" -> {
                    // A completed test gets a full-width button in the body that asks the
                    // ViewModel to open the solution.
                    PrimaryActionButton(
                        title = "View solution",
                        leadingIcon = SaralIcons.File,
                        onClick = { viewModel.viewSolution() },
                        modifier = Modifier.fillMaxWidth(),
                    )
                }

                else -> {
                    // Statuses that are neither pending nor completed get the instruction to
                    // upload a PDF of answers only.
                    Text(
                        text =
                            "Please make sure to upload a PDF containing only your answers to this subjective test.",
                        color = SaralTheme.colors.textColors.errorTextColor,
                        textAlign = TextAlign.Justify,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}
