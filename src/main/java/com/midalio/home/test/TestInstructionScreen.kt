/*
 * Renders the instruction page for one test and chooses which action buttons to show from the view
 * model's testInformationData, its isReAttempt flag and the loading flag in commonUiState.
 * Navigation goes through the callback parameters: most receive the whole test data encoded as
 * JSON, and the score callback receives only the test id. Starting a test routes by test type,
 * then question count, then duration. A re-attempt press only opens a confirmation dialog, whose
 * confirm button asks the view model to re-attempt and passes a navigation callback for it to run.
 * Errors from commonUiState are shown as a toast and then cleared.
 */
package com.midalio.home.test

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.selvario.common.handler.time.isCurrentTimeGreater
import com.selvario.components.button.SButton
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.card.SCard
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.text.titletext.SSubTitleText
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.data.TestType
import com.selvario.home.ui.test.viewmodel.TestInstructionViewModel
import com.selvario.models.content.TestInformationData

import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model comes from Koin by default, and every navigation callback defaults to a no-op, so
 * the screen can be composed without any navigation wired up.
 */
@Composable
fun TestInstructionScreen(
    viewModel: TestInstructionViewModel = koinViewModel(),
    goChapterTestScreen: (String) -> Unit = {},
    goLiveTestScreen: (String, Boolean) -> Unit = { _, _ -> },
    goScoreScreen: (String, Boolean, String?) -> Unit = { _, _, _ -> },
    goSubjectiveTestScreen: (String) -> Unit = {},
    goSystemBack: () -> Unit = {},
) {
    // Nepali-language formatting with full date, month and weekday names, used only for the
    // countdown text of a live test that has not started. It is rebuilt on every recomposition
    // because it is not remembered.
    val customFormatLocale = NepaliDateLocale(
        language = NepaliDatePickerLang.NEPALI,
        dateFormat = NepaliDateFormatStyle.FULL,
        monthFormat = NameFormat.FULL,
        weekdayFormat = NameFormat.FULL,
    )

    // Collecting with the lifecycle recomposes the screen on each new UI state and stops
    // collecting while the lifecycle is below the started state.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()

    var shouldHideReAttempt by remember { mutableStateOf(false) }

    // Calling clearError right after passing the error to the toast resets the error in the state,
    // so a later recomposition does not pass the same message again.
    commonUiState.error?.let { error ->
        SToast(error)
        viewModel.clearError()
    }

    // Controls the re-attempt confirmation dialog below. Only a Re-Attempt button press sets it to
    // true. Confirm, Dismiss and an outside dismiss all set it back to false.
    var showDialog by remember { mutableStateOf(false) }

    STitleBar(
        title = "Test",
        onBackClick = goSystemBack
    ) {
        // The subtitle interpolates the question count, so a test with 25 questions reads "It
        // contains 25 questions and you must give all answers to submit the test."
        SSubTitleText(
            title = viewModel.testInformationData.title.toString(),
            subTitle = "It contains ${viewModel.testInformationData.numberOfQuestions} questions and you must give all answers to submit the test."
        )
        val surfaceColor = MaterialTheme.colorScheme.surfaceContainerHighest
        // The card is given an empty click handler, so tapping it does nothing.
        SCard(
            containerColor = surfaceColor,
            onClick = {}
        ) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top) {

                STextView(
                    text = "Instruction",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.titleMedium,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(12.dp))

                // A null instruction becomes an empty string, so SRichText always receives
                // non-null text.
                val fullString = viewModel.testInformationData.instruction ?: ""

                SRichText(modifier = Modifier.fillMaxWidth(), text = fullString)
            }
        }
        // While the primary action is loading, a centred spinner takes the place of every button.
        // The next condition is its exact negation, so only one of the two branches composes.
        if (commonUiState.isPrimaryButtonLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgress()
            }
        }
        if (!commonUiState.isPrimaryButtonLoading) {
            // Only an explicit true counts as a live test, so a null isLiveTest falls through to
            // the non-live branch.
            if (viewModel.testInformationData.isLiveTest == true) {
                // A live test must carry a startDate, because the `!!` throws if it is null. When
                // isCurrentTimeGreater returns true for that date, the action buttons are shown;
                // otherwise the countdown text or the re-attempt secondary button is shown.
                if (isCurrentTimeGreater(viewModel.testInformationData.startDate!!)) {
                    // For a test that can be re-attempted, a secondary button comes before the
                    // primary one. Subjective tests open the subjective screen with the JSON data
                    // to view progress. Other tests open the score screen with the test id, true
                    // and a null third argument.
                    if (viewModel.isReAttempt.value) {
                        if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                            SSecondaryButton(
                                text = "View Progress",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    goSubjectiveTestScreen(
                                        Json.encodeToString(viewModel.testInformationData)
                                    )
                                }
                            )
                        } else {
                            SSecondaryButton(
                                text = "View Solution",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    goScoreScreen(
                                        viewModel.testInformationData.testId,
                                        true,
                                        null
                                    )
                                }
                            )
                        }
                    }

                    // Whether the button reads Re-Attempt or Start Test is decided at composition.
                    // The click handler reads isReAttempt again when pressed, and a re-attempt
                    // press only opens the dialog.
                    SButton(
                        text = if (viewModel.isReAttempt.value) "Re-Attempt" else "Start Test",
                        isLoading = commonUiState.isPrimaryButtonLoading,
                        textColor = MaterialTheme.colorScheme.background,
                        onClick = {
                            if (viewModel.isReAttempt.value) {
                                showDialog = true
                            } else {
                                // Routing for a first attempt. Subjective tests go straight to the
                                // subjective screen. Otherwise a count below 1 (for example 0)
                                // shows a toast and does not navigate. A non-empty duration (for
                                // example "30") goes to the live test screen with false. An empty
                                // duration goes to the chapter test screen.
                                if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                                    goSubjectiveTestScreen(
                                        Json.encodeToString(viewModel.testInformationData)
                                    )
                                } else {
                                    if (viewModel.testInformationData.numberOfQuestions < 1) {
                                        viewModel.showToast("There is no any questions.")
                                    } else if (viewModel.testInformationData.duration.isNotEmpty()) {
                                        goLiveTestScreen(
                                            Json.encodeToString(viewModel.testInformationData),
                                            false
                                        )
                                    } else {
                                        // Without a duration the test is an untimed practice test.
                                        goChapterTestScreen(Json.encodeToString(viewModel.testInformationData))
                                    }
                                }
                            }
                        }
                    )
                } else {
                    // Before the start time, a test that can be re-attempted shows only its
                    // secondary button and no primary button. Any other test shows when the live
                    // test starts.
                    if (viewModel.isReAttempt.value) {
                        if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                            SSecondaryButton(
                                text = "View Progress",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    goSubjectiveTestScreen(
                                        Json.encodeToString(viewModel.testInformationData)
                                    )
                                }
                            )
                        } else {
                            SSecondaryButton(
                                text = "View Solution",
                                modifier = Modifier.fillMaxWidth(),
                                onClick = {
                                    goScoreScreen(
                                        viewModel.testInformationData.testId,
                                        true,
                                        null
                                    )
                                }
                            )
                        }
                    } else {
                        // The ISO startDate string is converted to a Nepali date-time and
                        // formatted with the full-name locale built above. The `!!` check in the
                        // enclosing condition has already ensured startDate is not null.
                        STextView(
                            text = "Live Test will start in: ${
                                NepaliDateConverter.formatNepaliDateTime(
                                    nepaliDateTime = NepaliDateConverter.getNepaliDateTimeFromIsoFormat(
                                        date = viewModel.testInformationData.startDate.toString()
                                    ),
                                    locale = customFormatLocale
                                )
                            }",
                            style = MaterialTheme.typography.titleMedium,
                            textAlign = TextAlign.Center
                        )
                    }

                }
            } else {
                // For tests that are not live, re-attempting shows only the secondary button in
                // this block. A non-subjective test also gets the Re-Attempt button composed
                // further down, while a subjective one gets no primary button.
                if (viewModel.isReAttempt.value) {
                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                        SSecondaryButton(
                            text = "View Progress",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                goSubjectiveTestScreen(
                                    Json.encodeToString(viewModel.testInformationData)
                                )
                            }
                        )
                    } else {
                        SSecondaryButton(
                            text = "View Solution",
                            modifier = Modifier.fillMaxWidth(),
                            onClick = {
                                goScoreScreen(
                                    viewModel.testInformationData.testId,
                                    true,
                                    null
                                )
                            }
                        )
                    }
                } else {
                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                        // This button composes only when isReAttempt is false and the test is
                        // subjective, so it reads Start Test. Its handler re-reads both values at
                        // press time, so a press normally opens the subjective screen.
                        SButton(
                            text = if (viewModel.isReAttempt.value) "Re-Attempt" else "Start Test",
                            isLoading = commonUiState.isPrimaryButtonLoading,
                            textColor = MaterialTheme.colorScheme.background,
                            onClick = {
                                if (viewModel.isReAttempt.value) {
                                    showDialog = true
                                } else {
                                    if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                                        goSubjectiveTestScreen(
                                            Json.encodeToString(viewModel.testInformationData)
                                        )
                                    } else {
                                        if (viewModel.testInformationData.numberOfQuestions < 1) {
                                            viewModel.showToast("There is no any questions.")
                                        } else if (viewModel.testInformationData.duration.isNotEmpty()) {
                                            goLiveTestScreen(
                                                Json.encodeToString(viewModel.testInformationData),
                                                false
                                            )
                                        } else {
                                            // Without a duration the test is an untimed practice test.
                                            goChapterTestScreen(Json.encodeToString(viewModel.testInformationData))
                                        }
                                    }
                                }
                            }
                        )
                    }
                }

                // This check does not look at isReAttempt. Every non-live, non-subjective test
                // therefore gets this primary button, labelled Start Test or Re-Attempt. For a
                // first attempt it follows the same question-count and duration routing as the
                // live-test button.
                if (viewModel.testInformationData.testType != TestType.SUBJECTIVE) {
                    SButton(
                        text = if (viewModel.isReAttempt.value) "Re-Attempt" else "Start Test",
                        isLoading = commonUiState.isPrimaryButtonLoading,
                        textColor = MaterialTheme.colorScheme.background,
                        onClick = {
                            if (viewModel.isReAttempt.value) {
                                showDialog = true
                            } else {
                                if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                                    goSubjectiveTestScreen(
                                        Json.encodeToString(viewModel.testInformationData)
                                    )
                                } else {
                                    if (viewModel.testInformationData.numberOfQuestions < 1) {
                                        viewModel.showToast("There is no any questions.")
                                    } else if (viewModel.testInformationData.duration.isNotEmpty()) {
                                        goLiveTestScreen(
                                            Json.encodeToString(viewModel.testInformationData),
                                            false
                                        )
                                    } else {
                                        // Without a duration the test is an untimed practice test.
                                        goChapterTestScreen(Json.encodeToString(viewModel.testInformationData))
                                    }
                                }
                            }
                        }
                    )
                }
            }
        }
    }

    // The dialog is dismissed as soon as Confirm is pressed, without waiting for the callback
    // given to hitReattempt. Any navigation depends on the view model invoking that callback.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = {
                showDialog = false
            },
            title = {
            },
            text = {
                Text(
                    text = "Are you sure to re-attempt this chapter test?"
                )
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        viewModel.hitReattempt {
                            // Routing after a confirmed re-attempt. Subjective tests go to the
                            // subjective screen. Tests with a non-empty duration go to the live
                            // test screen with true, unlike the false passed on a first attempt.
                            // All others go to the chapter test screen. No question-count check is
                            // made on this path.
                            if (viewModel.testInformationData.testType == TestType.SUBJECTIVE) {
                                goSubjectiveTestScreen(Json.encodeToString(viewModel.testInformationData))
                            } else if (viewModel.testInformationData.duration.isNotEmpty()) {
                                goLiveTestScreen(Json.encodeToString(viewModel.testInformationData), true)
                            } else {
                                goChapterTestScreen(Json.encodeToString(viewModel.testInformationData))
                            }
                        }
                        showDialog = false
                    }
                ) {
                    Text(
                        "Confirm",
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showDialog = false
                    }
                ) {
                    Text(
                        "Dismiss",
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            },
        )
    }
}
