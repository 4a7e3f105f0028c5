package com.midalio.home.test

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.rememberUpdatedState
import com.selvario.common.handler.time.formatTime
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.icon.SIconView
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import io.github.vinceglb.filekit.dialogs.compose.PickerResultLauncher
import io.github.vinceglb.filekit.name
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.timer_new
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.newsecond.components.SubjectiveTestTabsContent
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectiveTestScreen(
    viewModel: SubjectiveViewModel = koinViewModel(),
    goSystemBack: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    // Starts true, so the first back press leaves the screen unless something has set this to
    // false.
    val shouldShow = rememberSaveable { mutableStateOf(true) }

    val showPopUpConfirmation = rememberSaveable { mutableStateOf(false) }

    // The picker only offers files with the pdf extension.
    val type = FileKitType.File(listOf("pdf"))
    val pdfFile = rememberFilePickerLauncher(type = type, title = "Please select answer PDF") { file ->
        onAnswerPdfPicked(viewModel, showPopUpConfirmation, file)
    }


    // Keyed on Unit, so this check runs once when the screen enters composition. A status or
    // duration that arrives later does not start the timer.
    LaunchedEffect(Unit) {
        // The timer only runs for a test that is not yet submitted and has both a status and a duration
        val shouldStartTimer = (viewModel.testInformation.value.submissionStatus != "completed" && viewModel.testInformation.value.submissionStatus != "pending")
                && viewModel.testInformation.value.submissionStatus?.isNotEmpty() == true && viewModel.testInformationData.duration?.isNotEmpty() == true


        if (shouldStartTimer) {
            viewModel.startTimer()
        }
    }

    // Stops the view model's work when the screen leaves composition, which pairs with the timer
    // started above.
    DisposableEffect(Unit) {
        disposeScreenEffect(viewModel, this)
    }

    val commonQuestionUiState by viewModel.commonQuestionUiState.collectAsStateWithLifecycle()
    val commonSubmittedUiState by viewModel.commonSubmittedUiState.collectAsStateWithLifecycle()
    val commonAnswerUiState by viewModel.commonAnswerUiState.collectAsStateWithLifecycle()




    // Each error is shown once and then cleared, so a later recomposition does not raise the same
    // toast again.
    commonQuestionUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    commonSubmittedUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    commonAnswerUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }


    // This has an empty dismiss callback and back and outside taps are disabled, so the spinner
    // stays until isVerificationLoading turns false.
    if (commonQuestionUiState.isVerificationLoading) {
        BasicAlertDialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            CircularProgressIndicator()
        }
    }

    // There is one page per tab entry, and pages are matched to tabs by their ordinal below.
    val pagerState = rememberPagerState(pageCount = { SubjectiveTestTabsContent.entries.size })
    // The selected tab is derived from the pager, so a swipe and a tab tap both move the
    // indicator.
    val selectedTabIndex = remember {
        derivedStateOf {
            pagerState.currentPage
        }
    }
    SSimpleTitleBar(title = viewModel.testInformationData.title, onBackClick = {onBackPressed(goSystemBack, shouldShow)}, topContents = {
        titleBarActions(commonQuestionUiState, viewModel)
    }, content = {
        screenContent(viewModel, showPopUpConfirmation, goSystemBack, pagerState, pdfFile, selectedTabIndex, coroutineScope, commonQuestionUiState, commonSubmittedUiState, commonAnswerUiState, shouldShow)
    })
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SubjectiveTestTabScreen(viewModel: SubjectiveViewModel, selectedTabIndex: State<Int>, pagerState: PagerState, coroutineScope: CoroutineScope, popConfirmation: MutableState<Boolean>,
                                    qState: State<CommonUiState>, sState: State<CommonUiState>, aState: State<CommonUiState>, shouldShow: MutableState<Boolean>) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        PrimaryTabRow(
            selectedTabIndex = selectedTabIndex.value,
            containerColor = Color.White,
            divider = {},
            indicator = {
                TabRowDefaults.PrimaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(selectedTabIndex.value),
                    width = 1.dp,
                    color = MaterialTheme.colorScheme.primary
                )

            },

            ) {



            SubjectiveTestTabsContent.entries.forEachIndexed { index, tab ->
               
                Tab(
                    modifier = Modifier
                        .testTag(tab.toString()),
                    text = {
                        Text(text = tab.title)},
                    selected = index == selectedTabIndex.value,
                    onClick = {
                        coroutineScope.launch {
                            // A tap only scrolls the pager. The tab becomes selected once
                            // currentPage changes.
                            pagerState.animateScrollToPage(index)
                        }
                    }
                )
            }
        }
        // Keeps one page on either side composed, so switching between tabs does not rebuild the
        // neighbouring screen.
        HorizontalPager(
            state = pagerState,
            verticalAlignment = Alignment.Top,
            modifier = Modifier.testTag("subjective_test_pager"),
            beyondViewportPageCount = 1
        ) { index ->
            // Page by tab: the question paper, the submitted paper, the checked paper.
            SubjectiveTestScreenPage(viewModel, pagerState, qState, sState, aState, shouldShow, popConfirmation, index)
        }
    }
}

/**
 * While shouldShow is false, a back press only sets it back to true and stays on the screen. The
 * next press calls goSystemBack.
 */
internal fun onBackPressed(goSystemBack: () -> Unit, shouldShow: MutableState<Boolean>) {
    if (shouldShow.value) {
        goSystemBack()
    }else {
        shouldShow.value = true
    }
}

internal fun disposeScreenEffect(viewModel: SubjectiveViewModel, effectScope: DisposableEffectScope) = with(effectScope) {
    onDispose {
      viewModel.stopAll()
    }
}

internal fun onAnswerPdfPicked(viewModel: SubjectiveViewModel, showPopUpConfirmation: MutableState<Boolean>, pdfFile: PlatformFile?) {
    // A cancelled pick (null) leaves the selection as it was and asks nothing.
    pdfFile?.let { file ->
        viewModel.setUploadedFiles(file)
        showPopUpConfirmation.value = true
    }
}

@Composable
internal fun AutoConfirmationDialog(
    isLoading: Boolean,
    viewModel: SubjectiveViewModel,
    onConfirm: Function0<Unit>,
    onDismiss: Function0<Unit>
) {
    // Tapping outside and the dismiss button both call onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { AutoConfirmationDialogConfirmContent(isLoading, onConfirm) },
        dismissButton = { AutoConfirmationDialogDismissContent(onDismiss) },
        title = { (Text(text = "Confirm Selection")) },
        text = { viewModel.AutoConfirmationDialogMessage() })
}

// The title bar's end: a spinner while the status loads or the answer uploads.
@Composable
internal fun titleBarActions(commonQuestionUiState: CommonUiState, viewModel: SubjectiveViewModel) {
    Box(Modifier.fillMaxSize().padding(end = 16.dp), contentAlignment = Alignment.CenterEnd) {
        if (commonQuestionUiState.isLoading) CircularProgress(Modifier.size(20.dp))
    }
}

// Marks once checked, the countdown while the test runs, the three pages, the pending notice, the answer
// picker and the upload confirmation.
@Composable
internal fun screenContent(
    viewModel: SubjectiveViewModel,
    showPopUpConfirmation: MutableState<Boolean>,
    goSystemBack: () -> Unit,
    pagerState: PagerState,
    pdfFileLauncher: PickerResultLauncher,
    selectedTabIndex: State<Int>,
    coroutineScope: CoroutineScope,
    qState: CommonUiState,
    sState: CommonUiState,
    aState: CommonUiState,
    shouldShow: MutableState<Boolean>,
) {
    val status = viewModel.testInformation.value.submissionStatus
    val running = status != "completed" && status != "pending"
    // A running test whose time is up leaves the screen, once.
    LaunchedEffect(viewModel.isFinished) {
        if (viewModel.isFinished && running && !status.isNullOrEmpty()) goSystemBack()
    }
    Column(Modifier.fillMaxSize()) {
        // Marks are shown only once the paper has been checked
        if (status == "completed") {
            viewModel.testInformation.value.testMarks?.let {
                STextView("Obtained Marks: $it", Modifier.align(Alignment.End).padding(end = 12.dp), style = MaterialTheme.typography.titleSmall)
            }
        }
        // A null or empty status, or an empty duration, shows no timer at all.
        if (running && !status.isNullOrEmpty() && viewModel.testInformationData.duration.isNotEmpty() && !viewModel.isFinished) {
            Row(Modifier.align(Alignment.End).padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                SIconView(painterResource(Res.drawable.timer_new), size = 32, tint = null)
                Spacer(Modifier.width(6.dp))
                STextView(formatTime(viewModel.currentTime.toString()), style = MaterialTheme.typography.titleSmall)
            }
        }
        Box(Modifier.weight(1f)) {
            SubjectiveTestTabScreen(viewModel, selectedTabIndex, pagerState, coroutineScope, showPopUpConfirmation,
                rememberUpdatedState(qState), rememberUpdatedState(sState), rememberUpdatedState(aState), shouldShow)
        }
        if (status == "pending") {
            Box(Modifier.background(Color(0xFF09AD22))) {
                STextView(
                    "Checking your paper now. You can check your submitted pdf in Your Submission.",
                    modifier = Modifier.fillMaxWidth().padding(12.dp),
                    color = Color.White,
                )
            }
        }
        // The picker button appears only on the first page while the test is running.
        if (pagerState.currentPage == 0 && running) {
            SSecondaryButton(
                viewModel.fileSelected?.let { it.name.take(26) + " - Selected" } ?: "Select Answer PDF",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                pdfFileLauncher.launch()
            }
        }
    }
    if (showPopUpConfirmation.value) {
        AutoConfirmationDialog(
            qState.isLoading,
            viewModel,
            onConfirm = {
                // Confirming uploads the chosen PDF; the dialog closes either way.
                viewModel.fileSelected?.let { viewModel.uploadPaper(it) } ?: viewModel.showError("Please first select you answer pdf")
                showPopUpConfirmation.value = false
            },
            onDismiss = { showPopUpConfirmation.value = false },
        )
    }
}
