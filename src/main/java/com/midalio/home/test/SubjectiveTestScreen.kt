package com.midalio.home.test

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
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
    SSimpleTitleBar(title = viewModel.testInformationData.title, navigationIcon = {onBackPressed(goSystemBack, shouldShow)}, elevation = 0.dp, actionContent = {
        titleBarActions(commonQuestionUiState, viewModel)
    }, content = {
        screenContent(viewModel, showPopUpConfirmation, goSystemBack, pagerState, pdfFile, selectedTabIndex, coroutineScope, commonQuestionUiState, commonSubmittedUiState, commonAnswerUiState, shouldShow)
    })
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun SubjectiveTestTabScreen(viewModel: SubjectiveViewModel, selectedTabIndex: State<Int>, pagerState: PagerState, coroutineScope: CoroutineScope, popConfirmation: MutableState<Boolean>) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .horizontalScroll(rememberScrollState()),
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
                    color = materialColor.primary
                )

            },

            ) {



            SubjectiveTestTabsContent.entries.forEachIndexed { index, tab ->
               
                Tab(
                    modifier = Modifier
                        .testTag(tab.toString())
                        .bodyMedium(materialColor.onSurface),
                    text = {
                        Text(text = tab.subjectiveTab)},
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
            when (index) {
                // An ordinal with no branch here renders an empty page.
                SubjectiveTestTabsContent.INSTRUCTIONS.ordinal -> {
                   InstructionScreen(viewModel)
                }
                SubjectiveTestTabsContent.QUESTIONS.ordinal -> {
                    // These are the same two statuses that keep the timer from starting. A
                    // submitted or pending test shows its answers instead of the editable
                    // questions.
                    if(viewModel.testInformation.value.submissionStatus == "completed" || viewModel.testInformation.value.submissionStatus == "pending") {
                        AnswerScreen(viewModel, selectedTabIndex.value, popConfirmation)
                    }else {
                        QuestionScreen(viewModel, selectedTabIndex.value, popConfirmation)
                    }
                }
            }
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
    pdfFile?.let { file ->
        viewModel.setUploadedFiles(file)
    }
    // The confirmation opens even when the picker returns null. A cancelled pick still shows it,
    // but only a non-null file is passed to setUploadedFiles.
    showPopUpConfirmation.value = true
}
