/*
 * Shows a subjective exam as four swipeable pages under a tab row, with the view model fetched
 * from Koin using the route values and the result and back callbacks. The pager state drives the
 * tab row. The view model's submissionStatus decides what surrounds the pages: obtained marks, a
 * countdown, a pending notice or the answer PDF picker. Two local flags, popConfirmation and
 * isAutoConfirmationDialogShown, are shared with every page and with the back paths. Both system
 * back and the toolbar button leave a PDF view mode before asking to submit, and the submit dialog
 * uploads the picked file or reports that none was chosen.
 */
package com.midalio.home.test

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.backhandler.BackHandler
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.common.handler.time.formatTime
import com.selvario.components.base.BaseScreen
import com.selvario.components.base.NavIconType
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.icon.SIconView
import com.selvario.components.text.STextView
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.timer_new
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.FileKitDialogSettings
import io.github.vinceglb.filekit.dialogs.FileKitMode
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.name
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf

// Subjective test screen: tab row, obtained marks or timer, the pages, the pending
// notice, the answer PDF picker button and the submit confirmation dialog.
@Composable
fun SubjectiveTestScreen(
    openDrawer: () -> Unit,
    whatToShow: String,
    id: String,
    internalId: String,
    isProfileComplete: Boolean,
    goSystemBack: () -> Unit,
    goResult: (String, String) -> Unit,
    goExternalAnswer: () -> Unit,
    link: String,
) {
    // koinViewModel returns the instance already held by the current ViewModelStoreOwner on
    // recomposition, so the parameters only take effect when the view model is first created.
    // goResult and goSystemBack are handed in so the view model can navigate on its own.
    val viewModel = koinViewModel<SubjectiveViewModel>(
        parameters = { parametersOf(whatToShow, id, internalId, goResult, goSystemBack) },
    )

    // The submit dialog below is drawn while this is true. System back, the toolbar's fallback
    // branch and the pages themselves can set it, and both dialog callbacks clear it.
    val popConfirmation = remember { mutableStateOf(false) }

    BackHandler {
        // The answer PDF view only closes here when the status is pending, compared
        // case-insensitively. With answer mode on and status "Completed", back falls through to
        // the submitted check and, if that is off, opens the submit dialog.
        if (viewModel.isAnswerPDFMode && viewModel.testInformation.value.submissionStatus?.lowercase() == "pending") {
            viewModel.isAnswerPDFMode = false
        } else if (viewModel.isSubmittedPDFMode) {
            viewModel.isSubmittedPDFMode = false
        } else {
            popConfirmation.value = true
        }
    }

    // Only single .pdf files can be picked. A cancelled pick in single mode yields null, which is
    // passed on to setSelectedFile as well.
    val launcher = rememberFilePickerLauncher(
        type = FileKitType.File(extensions = listOf("pdf")),
        mode = FileKitMode.Single,
        title = "Select answer pdf",
        initialDirectory = null,
        dialogSettings = FileKitDialogSettings.createDefault(),
        onResult = { file ->
            viewModel.setSelectedFile(file as? PlatformFile)
        },
    )

    val scope = rememberCoroutineScope()
    // The page count is fixed at four, and the pager is the only source of the selected tab.
    val pagerState: PagerState = rememberPagerState(pageCount = { 4 })
    // derivedStateOf lets readers recompose only when currentPage actually changes, not on every
    // scroll offset during a swipe.
    val selectedTabIndex = remember {
        derivedStateOf { pagerState.currentPage }
    }

    // All three flows stop collecting when the lifecycle drops below STARTED. They are passed to
    // PagerPage as State objects, so each page reads them itself.
    val commonQuestionUiState = viewModel.uiState.collectAsStateWithLifecycle()
    val commonSubmittedUiState = viewModel.mState.collectAsStateWithLifecycle()
    val commonAnswerUiState = viewModel.aState.collectAsStateWithLifecycle()

    // After the test has finished, the first toolbar back press sets this flag instead of leaving,
    // and the next press calls goSystemBack. Pages receive the same flag.
    val isAutoConfirmationDialogShown = remember { mutableStateOf(false) }

    BaseScreen(
        title = "Subjective-Based Exam",
        navType = NavIconType.BACK_BTN,
        onClickNav = {
            when {
                // The toolbar order differs from system back: submitted mode is closed first, and
                // answer mode closes whatever the status is.
                viewModel.isSubmittedPDFMode -> {
                    viewModel.isSubmittedPDFMode = false
                }

                viewModel.isAnswerPDFMode -> {
                    viewModel.isAnswerPDFMode = false
                }

                viewModel.isFinished() -> {
                    // Example: status "pending" with the flag false, so the first press only sets
                    // the flag and the second press leaves. A status of "Completed" in any letter
                    // case leaves at once.
                    if (
                        viewModel.testInformation.value.submissionStatus?.lowercase() != "completed" &&
                        !isAutoConfirmationDialogShown.value
                    ) {
                        isAutoConfirmationDialogShown.value = true
                    } else {
                        goSystemBack()
                    }
                }

                else -> {
                    popConfirmation.value = true
                }
            }
        },
        isProfileComplete = isProfileComplete,
        updatePackageLink = viewModel.testInformation.value.link,
    ) {
        Column {
            // The indicator and the tabs both read the derived index, and an empty divider removes
            // the default line under the row.
            ScrollableTabRow(
                selectedTabIndex = selectedTabIndex.value,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                containerColor = MaterialTheme.colorScheme.surfaceContainerHighest,
                edgePadding = 0.dp,
                indicator = { tabPositions ->
                    TabRowContent(selectedTabIndex, tabPositions)
                },
                divider = {},
                tabs = {
                    TabsContent(scope, pagerState, selectedTabIndex)
                },
            )

            // Marks are shown only once the paper has been checked
            if (viewModel.testInformation.value.submissionStatus == "completed") {
                // A completed test with null testMarks shows no marks row.
                viewModel.testInformation.value.testMarks?.let {
                    Row(
                        modifier = Modifier.align(Alignment.End).padding(end = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        STextView(
                            "Obtained Marks: $it",
                            modifier = Modifier.padding(top = 3.dp),
                            style = MaterialTheme.typography.labelSmall.copy(
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                            ),
                            color = Color(0xFF1B243B),
                        )
                    }
                }
            }

            // Timer while the test is still running
            if (
                viewModel.testInformation.value.submissionStatus != "completed" &&
                viewModel.testInformation.value.submissionStatus != "pending"
            ) {
                // A null or empty status, or an empty duration, hides the timer entirely.
                if (!viewModel.testInformation.value.submissionStatus.isNullOrEmpty()) {
                    if (!viewModel.testInformationData.duration.isNullOrEmpty()) {
                        // A finished test whose status is neither completed nor pending leaves the
                        // screen instead of drawing the timer. The navigation runs once while
                        // this branch stays composed.
                        if (viewModel.isFinished()) {
                            LaunchedEffect(Unit) {
                                goSystemBack()
                            }
                        } else {
                            Row(
                                modifier = Modifier.align(Alignment.End).padding(end = 12.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                SIconView(
                                    painterResource(Res.drawable.timer_new),
                                    size = 32,
                                    tint = null,
                                )
                                Spacer(Modifier.width(6.dp))
                                STextView(
                                    formatTime(viewModel.currentTime.toString()),
                                    modifier = Modifier.padding(top = 3.dp),
                                    style = MaterialTheme.typography.labelSmall.copy(
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.SemiBold,
                                    ),
                                    color = Color(0xFF1B243B),
                                )
                            }
                        }
                    }
                }
            }

            // With beyondViewportPageCount 0, neighbouring pages are not composed ahead, so a
            // page's remembered state is lost once it leaves the screen. The PagerScope and page
            // index are passed on so PagerPage can choose its content.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f),
                beyondViewportPageCount = 0,
                key = null,
            ) { page ->
                PagerPage(
                    viewModel,
                    pagerState,
                    commonQuestionUiState,
                    commonSubmittedUiState,
                    commonAnswerUiState,
                    isAutoConfirmationDialogShown,
                    popConfirmation,
                    this,
                    page,
                )
            }

            // This match is case-sensitive, unlike the toolbar's lowercase check.
            // navigationBarsPadding keeps the text clear of the system navigation bar.
            if (viewModel.testInformation.value.submissionStatus == "pending") {
                Box(modifier = Modifier.background(Color(0xFF09AD22))) {
                    STextView(
                        "Checking your paper now. You can check your submitted pdf in Your Submission.",
                        modifier = Modifier.fillMaxWidth().navigationBarsPadding().padding(12.dp),
                        color = Color.White,
                    )
                }
            }

            if (pagerState.currentPage == 0) {
                if (
                    viewModel.testInformation.value.submissionStatus != "completed" &&
                    viewModel.testInformation.value.submissionStatus != "pending"
                ) {
                    // The picker shows only on the first page, and also when the status is null.
                    // Example: "chapter_seven_answers_final.pdf" (31 characters) becomes
                    // "chapter_seven_answers_fina - Selected". Names of 26 characters or fewer
                    // stay whole.
                    SSecondaryButton(
                        if (viewModel.fileSelected == null) {
                            "Select Answer PDF"
                        } else {
                            // File name is cut to at most 26 characters
                            viewModel.fileSelected!!.name.substring(
                                0,
                                viewModel.fileSelected!!.name.length.coerceAtMost(26),
                            ) + " - Selected"
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .navigationBarsPadding()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                    ) {
                        // The picked file reaches the view model through the launcher's onResult,
                        // not through this click handler.
                        launcher.launch()
                    }
                }
            }
        }

        // The dialog is drawn outside the Column, so it overlays the whole screen content.
        if (popConfirmation.value) {
            AutoConfirmationDialog(
                false,
                viewModel,
                onConfirm = {
                    if (viewModel.fileSelected != null) {
                        // The flag is cleared after either branch, so the dialog closes even when
                        // no file was picked and only the error is shown.
                        viewModel.uploadPaper(viewModel.fileSelected!!)
                    } else {
                        viewModel.showError("Please first select you answer pdf")
                    }
                    popConfirmation.value = false
                },
                onDismiss = {
                    popConfirmation.value = false
                },
            )
        }
    }
}
