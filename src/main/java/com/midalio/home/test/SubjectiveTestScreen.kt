/*
 * Shows a subjective test as three PDF tabs (question paper, submitted paper, checked paper),
 * along with a countdown, the obtained marks and the flow for picking and uploading an answer PDF.
 * SubjectiveTestScreen starts the timer once, ties viewModel.stopAll to the screen leaving
 * composition, turns the view model's three UI state flows into toasts and loading dialogs, and
 * hands everything to screenContent under a title bar. screenContent lays out the header rows, the
 * tab row with its pager, and the footer, and it owns the upload confirmation dialog. Each pager
 * page asks the view model for its PDF only after the pager settles on it. It then shows the
 * shared bytes through PDFComponent only when the view model's current PDF type matches that page.
 * The pager state, the confirmation flag and the shouldShow flag are created once here and passed
 * down to every level.
 */
package com.midalio.home.test

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PrimaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.newsecond.components.SubjectiveTestTabsContent
import com.selvario.common.handler.pdfrender.NativePDFRenderer
import com.selvario.common.handler.time.formatTime
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.icon.SIconView
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.SubjectiveViewModel
import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.PickerResultLauncher
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.name
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import norderio.videoplayer.util.isDesktop
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.timer_new

/**
 * Screen entry point; the view model comes from Koin by default, and goSystemBack is how the
 * screen leaves, both from the back button and when time runs out.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubjectiveTestScreen(
    viewModel: SubjectiveViewModel = koinViewModel(),
    goSystemBack: () -> Unit,
) {
    // Scope for the tab clicks, because animateScrollToPage is a suspend call and cannot run
    // directly in a click handler.
    val coroutineScope = rememberCoroutineScope()
    // Read and reset by onBackPressed; rememberSaveable keeps the value across configuration
    // changes.
    val shouldShow = rememberSaveable { mutableStateOf(true) }

    // Set to true by onAnswerPdfPicked after a successful pick; the confirmation dialog at the end
    // of screenContent is shown while it is true.
    val showPopUpConfirmation = rememberSaveable { mutableStateOf(false) }

    // Limits the picker to files with the pdf extension.
    val type = FileKitType.File(listOf("pdf"))
    // The picker hands back null when the user cancels; onAnswerPdfPicked ignores that case.
    val pdfFile = rememberFilePickerLauncher(type = type, title = "Please select answer PDF") { file ->
        onAnswerPdfPicked(viewModel, showPopUpConfirmation, file)
    }


    // Runs once when the screen enters composition and reads the status at that moment, so a later
    // status change does not start the timer. For example, status "ongoing" with duration "30"
    // starts it; "pending", "completed", an empty status or a null status does not.
    LaunchedEffect(Unit) {
        // The timer only runs for a test that is not yet submitted and has both a status and a duration
        val shouldStartTimer = (viewModel.testInformation.value.submissionStatus != "completed" && viewModel.testInformation.value.submissionStatus != "pending")
                && viewModel.testInformation.value.submissionStatus?.isNotEmpty() == true && viewModel.testInformationData.duration?.isNotEmpty() == true


        if (shouldStartTimer) {
            viewModel.startTimer()
        }
    }

    // Ties viewModel.stopAll to the screen leaving composition, so the view model's running work
    // does not outlive the screen.
    DisposableEffect(Unit) {
        disposeScreenEffect(viewModel, this)
    }

    // These three flows are collected only while the lifecycle is at least STARTED, and each one
    // drives one PDF tab's loading and error state.
    val commonQuestionUiState by viewModel.commonQuestionUiState.collectAsStateWithLifecycle()
    val commonSubmittedUiState by viewModel.commonSubmittedUiState.collectAsStateWithLifecycle()
    val commonAnswerUiState by viewModel.commonAnswerUiState.collectAsStateWithLifecycle()




    // Each error is shown as a toast and clearError is called in the same composition, so the
    // error is handled once; the same pattern repeats for all three states.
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


    // Blocks the screen while verification runs; both dismiss paths are turned off and
    // onDismissRequest does nothing, so the dialog goes away only when isVerificationLoading turns
    // false.
    if (commonQuestionUiState.isVerificationLoading) {
        BasicAlertDialog(
            onDismissRequest = {},
            properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)
        ) {
            CircularProgressIndicator()
        }
    }

    // There is one pager page per tab entry, so a page's index and its tab's index are the same.
    val pagerState = rememberPagerState(pageCount = { SubjectiveTestTabsContent.entries.size })
    // Follows the page closest to the snapped position, so the selected tab can change mid-swipe,
    // before the pager settles.
    val selectedTabIndex = remember {
        derivedStateOf {
            pagerState.currentPage
        }
    }
    // The back arrow goes through onBackPressed rather than straight to goSystemBack.
    SSimpleTitleBar(title = viewModel.testInformationData.title, onBackClick = {onBackPressed(goSystemBack, shouldShow)}, topContents = {
        titleBarActions(commonQuestionUiState, viewModel)
    }, content = {
        screenContent(viewModel, showPopUpConfirmation, goSystemBack, pagerState, pdfFile, selectedTabIndex, coroutineScope, commonQuestionUiState, commonSubmittedUiState, commonAnswerUiState, shouldShow)
    })
}

/**
 * A tab row above a horizontal pager; tapping a tab animates the pager, and swiping the pager
 * moves the tab selection through selectedTabIndex.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SubjectiveTestTabScreen(viewModel: SubjectiveViewModel, selectedTabIndex: State<Int>, pagerState: PagerState, coroutineScope: CoroutineScope, popConfirmation: MutableState<Boolean>,
                                    qState: State<CommonUiState>, sState: State<CommonUiState>, aState: State<CommonUiState>, shouldShow: MutableState<Boolean>) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
    ) {
        // divider = {} removes the default line under the row; only the thin primary indicator
        // under the selected tab is drawn.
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



            // Tabs follow the enum's entry order, so tab index i selects pager page i.
            SubjectiveTestTabsContent.entries.forEachIndexed { index, tab ->
               
                Tab(
                    modifier = Modifier
                        .testTag(tab.toString()),
                    text = {
                        Text(text = tab.title)},
                    selected = index == selectedTabIndex.value,
                    onClick = {
                        coroutineScope.launch {
                            // Animates to the page instead of jumping to it; the tab selection
                            // follows once currentPage changes.
                            pagerState.animateScrollToPage(index)
                        }
                    }
                )
            }
        }
        // beyondViewportPageCount = 1 also composes the neighbouring page, but
        // SubjectiveTestScreenPage draws nothing and fetches nothing unless its page is the
        // settled current one.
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
 * When shouldShow is true, back leaves the screen; when it is false, the first back only sets it
 * to true and a second back leaves.
 */
internal fun onBackPressed(goSystemBack: () -> Unit, shouldShow: MutableState<Boolean>) {
    if (shouldShow.value) {
        goSystemBack()
    }else {
        shouldShow.value = true
    }
}

/**
 * Registers viewModel.stopAll to run when the DisposableEffect leaves composition; the value
 * returned by onDispose is the required result of the effect block.
 */
internal fun disposeScreenEffect(viewModel: SubjectiveViewModel, effectScope: DisposableEffectScope) = with(effectScope) {
    onDispose {
      viewModel.stopAll()
    }
}

/**
 * Stores the picked file in the view model before opening the confirmation, so the dialog message
 * and onConfirm can read viewModel.fileSelected.
 */
internal fun onAnswerPdfPicked(viewModel: SubjectiveViewModel, showPopUpConfirmation: MutableState<Boolean>, pdfFile: PlatformFile?) {
    // A cancelled pick (null) leaves the selection as it was and asks nothing.
    pdfFile?.let { file ->
        viewModel.setUploadedFiles(file)
        // Opens the upload confirmation dialog drawn by screenContent.
        showPopUpConfirmation.value = true
    }
}

/**
 * Confirmation dialog for uploading the chosen PDF; its message reads viewModel.fileSelected,
 * which onAnswerPdfPicked sets just before the dialog is opened.
 */
@Composable
internal fun AutoConfirmationDialog(
    isLoading: Boolean,
    viewModel: SubjectiveViewModel,
    onConfirm: Function0<Unit>,
    onDismiss: Function0<Unit>
) {
    // A tap outside the dialog or a back press calls the same onDismiss as the Cancel button.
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
    // Fills the title bar's top area and pins the 20 dp spinner to its end, 16 dp in from the
    // edge.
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
    // Status is read on every composition. running is also true for a null or empty status, which
    // is why the auto-exit and the timer also check !status.isNullOrEmpty(); the picker button
    // checks only running.
    val status = viewModel.testInformation.value.submissionStatus
    val running = status != "completed" && status != "pending"
    // A running test whose time is up leaves the screen, once.
    LaunchedEffect(viewModel.isFinished) {
        if (viewModel.isFinished && running && !status.isNullOrEmpty()) goSystemBack()
    }
    Column(Modifier.fillMaxSize()) {
        // Marks are shown only once the paper has been checked
        if (status == "completed") {
            // A null testMarks shows nothing, even after the paper has been checked.
            viewModel.testInformation.value.testMarks?.let {
                STextView("Obtained Marks: $it", Modifier.align(Alignment.End).padding(end = 12.dp), style = MaterialTheme.typography.titleSmall)
            }
        }
        // Shown only while the test is running, has a status and a non-empty duration, and has not
        // finished; once isFinished turns true the row disappears.
        if (running && !status.isNullOrEmpty() && viewModel.testInformationData.duration.isNotEmpty() && !viewModel.isFinished) {
            Row(Modifier.align(Alignment.End).padding(end = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                SIconView(painterResource(Res.drawable.timer_new), size = 32, tint = null)
                Spacer(Modifier.width(6.dp))
                // currentTime is passed to formatTime as a string; formatTime decides how it is
                // displayed.
                STextView(formatTime(viewModel.currentTime.toString()), style = MaterialTheme.typography.titleSmall)
            }
        }
        // weight(1f) gives the tabs and pager all the height left after the header rows and the
        // footer.
        Box(Modifier.weight(1f)) {
            // rememberUpdatedState wraps the plain state values in State objects, so the pages
            // always read the latest values passed in on each recomposition.
            SubjectiveTestTabScreen(viewModel, selectedTabIndex, pagerState, coroutineScope, showPopUpConfirmation,
                rememberUpdatedState(qState), rememberUpdatedState(sState), rememberUpdatedState(aState), shouldShow)
        }
        // A pending test shows a fixed green notice under the pager that points to the Your
        // Submission tab.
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
            // The label shows at most the first 26 characters of the file name. For example, a
            // 34-character name becomes its first 26 characters followed by " - Selected".
            SSecondaryButton(
                viewModel.fileSelected?.let { it.name.take(26) + " - Selected" } ?: "Select Answer PDF",
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp),
            ) {
                // The result arrives in the launcher's callback, which calls onAnswerPdfPicked.
                pdfFileLauncher.launch()
            }
        }
    }
    // While the upload runs, qState.isLoading swaps the confirm button for a spinner.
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

// Chooses what to show for a subjective test PDF: a loading spinner, the native
// renderer or an error message.
@Composable
fun PDFComponent(
    shouldShow: Boolean,
    fullName: String,
    email: String,
    studentId: String,
    doesExists: Boolean,
    error: String,
    pdfUrl: String? = null,
    pdfBytes: ByteArray? = null,
    expectedPdfType: SubjectiveViewModel.PdfType,
    currentPdfType: SubjectiveViewModel.PdfType?,
    isLoading: Boolean
) {
    // When doesExists is false, only the error text is shown, and that text may be empty, as it is
    // for a pending submission.
    if (doesExists) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Loading comes first, so the spinner hides any bytes already held.
            if (isLoading) {
                // Show loading when transitioning between types or actually loading
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            } else if (pdfBytes != null && currentPdfType == expectedPdfType) {
                // Display the loaded bytes only when currentPdfType matches expectedPdfType,
                // to prevent showing the wrong content
                // Use key() to force recomposition when pdfBytes change
                key(pdfBytes.contentHashCode()) {
                    // The renderer is given its own loading indicator, the bytes and the URL.
                    NativePDFRenderer(
                        { CircularProgress() },
                        pdfBytes,
                        pdfUrl
                    )
                }
            } else if (currentPdfType != expectedPdfType) {
                // currentPdfType doesn't match expectedPdfType - show loading
                println("PDFComponent type mismatch - showing loading for $expectedPdfType (current: $currentPdfType)")
                // The bytes in currentPdfData belong to another tab's PDF, so they are not shown
                // here.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            } else {
                // Data is null - show loading
                println("PDFComponent no data - showing loading for $expectedPdfType")
                // The types match but no bytes have arrived yet.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            }
        }
    } else {
        // Show error message when PDF doesn't exist
        println("PDFComponent doesExists=false, showing error: $error")
        // Centres the error text in the page.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            STextView(
                text = error
            )
        }
    }
}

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
    // The PDF type the view model currently holds bytes for; every page reads the same
    // currentPdfData, so this type tells a page whether those bytes are its own.
    val currentPdfType = readCurrentPdfType(viewModel)
    val isCurrentPage = pagerState.currentPage == page

    // Fires again whenever the page or the scroll state changes, but fetches only once the pager
    // has stopped on this page. For example, a swipe from page 0 to page 1 does nothing while it
    // moves, then calls fetchSubmittedPdf when it settles; coming back to a page fetches its PDF
    // again.
    LaunchedEffect(pagerState.currentPage, pagerState.isScrollInProgress) {
        if (!pagerState.isScrollInProgress && pagerState.currentPage == page) {
            when (page) {
                0 -> viewModel.fetchQuestionPdf()
                1 -> viewModel.fetchSubmittedPdf()
                2 -> viewModel.fetchAnswerPdf()
            }
        }
    }

    // Only the settled current page draws a PDF; neighbouring pages composed by the pager stay
    // empty.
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
                // Off desktop, shouldShow is passed through as it is, without the confirmation and
                // verification checks.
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

            // The submitted tab exists only once submittedPdf is set; otherwise a pending test
            // shows an empty message and any other status shows "Test not submitted".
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

            // The checked-paper tab depends on answerPdf; while the paper is pending it explains
            // that checking is under way.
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
 * Collects currentPdfType, which is null until the view model has set a type.
 */
@Composable
private fun readCurrentPdfType(viewModel: SubjectiveViewModel): SubjectiveViewModel.PdfType? =
    viewModel.currentPdfType.collectAsStateWithLifecycle().value

// Student details drawn over the PDF.
@Composable
private fun PDFComponentUserInfo(fullName: String, email: String, studentId: String) {
    // The 40 % black background keeps the details readable over the page content.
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

/**
 * Read from the view model the dialog was given, after onAnswerPdfPicked has set fileSelected.
 */
@Composable
internal fun SubjectiveViewModel.AutoConfirmationDialogMessage() {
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

/**
 * Draws a 36 dp rounded dark pill behind the selected tab, as wide as the tab's content and offset
 * to that tab's position.
 */
@Composable
private fun SubjectiveTestIndicator(
    selectedTabIndex: State<Int>,
    tabPositions: List<TabPosition>
) {
    // selectedTabIndex must be a valid index into tabPositions, meaning one position per tab.
    val currentPosition = tabPositions[selectedTabIndex.value]

    Box(
        modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(currentPosition) }
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .height(36.dp)
            .width(currentPosition.contentWidth)
            // Corner size given in percent
            .clip(RoundedCornerShape(12))
            .background(Color(0xFF1A1F35))
    )
}

/**
 * Builds one Tab per enum entry, with a custom label; each click scrolls the pager to that entry's
 * page.
 */
@Composable
private fun SubjectiveTestTabs(
    scope: CoroutineScope,
    pagerState: PagerState,
    selectedTabIndex: State<Int>
) {
    SubjectiveTestTabsContent.entries.forEachIndexed { index, tabItem ->
        val tabModifier = Modifier.zIndex(6f)
        val isSelected = selectedTabIndex.value == index
        // Each tab keeps its own remembered interaction source across recompositions.
        val interactionSource = remember { MutableInteractionSource() }
        // The click lambda is remembered per scope, pager and tab, so recompositions do not create
        // a new lambda each time.
        val onClick: () -> Unit = remember(scope, pagerState, tabItem) {
            {
                scope.launch {
                    // ordinal equals index here because the loop walks entries in order.
                    pagerState.animateScrollToPage(tabItem.ordinal)
                }
            }
        }
        Tab(
            selected = isSelected,
            onClick = onClick,
            modifier = tabModifier,
            interactionSource = interactionSource
        ) {
            SubjectiveTestTabLabel(
                tabItem = tabItem,
                index = index,
                selectedTabIndex = selectedTabIndex
            )
        }
    }
}

@Composable
private fun ColumnScope.SubjectiveTestTabLabel(
    tabItem: SubjectiveTestTabsContent,
    index: Int,
    selectedTabIndex: State<Int>
) {
    Box(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The selected tab's label is white; the other tabs use the theme's onSurface colour.
        val textColor = if (selectedTabIndex.value == index) {
            Color.White
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        STextView(
            text = tabItem.title,
            color = textColor
        )
    }
}
