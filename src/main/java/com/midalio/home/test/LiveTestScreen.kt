/*
 * Renders a live test session whose questions, counters, timer and dialogs all come from
 * LiveTestViewModel, and sends each tap back to it as a method call. A non-null, non-empty test
 * duration turns on timed mode. Timed mode enables the question-grid drawer, the countdown row,
 * Prev/Next buttons and attempt counts in the confirm dialog. Without a duration, one Next/Submit
 * button steps through the questions and then submits. Navigation events from responseEvent become
 * calls to goScoreScreen or goSystemBack, and errors in commonUiState are shown as a toast and
 * then cleared. The drawer, the question scroll position and the dialogs share one coroutine scope
 * and view-model state, so picking a question closes the drawer and every question change scrolls
 * back to the top.
 */
package com.midalio.home.test

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.with
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDrawerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.test.components.NumberGrid
import com.selvario.common.handler.event.CommonNavigationEvent
import com.selvario.common.handler.time.formatTime
import com.selvario.components.button.SButton
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.icon.SIconView
import com.selvario.components.image.SImageView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.progress.CircularProgress
import com.selvario.components.question.STestCardLive
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.test.viewmodel.LiveTestViewModel
import dev.zalmemex.nepalidatepickerkmp.calendar_model.NepaliDateConverter
import dev.zalmemex.nepalidatepickerkmp.data.NameFormat
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateFormatStyle
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDateLocale
import dev.zalmemex.nepalidatepickerkmp.data.NepaliDatePickerLang
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.more_questions
import talmevik.composeapp.generated.resources.timer_new
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

/**
 * The navigation callbacks default to no-op lambdas, so only goSystemBack must be supplied. For
 * goScoreScreen this screen passes, in order: the test id, the literal "test", true, three nulls,
 * testInfo, the subject id and the title.
 */
@Composable
fun LiveTestScreen(
    viewModel: LiveTestViewModel = koinViewModel(),
    goScoreScreen: (String, String, Boolean, Int?, String?, String?, String, String?, String?) -> Unit = { _, _, _, _, _, _, _, _, _ -> },
    goExplanationScreen: (String, String?) -> Unit = { _, _ -> },
    goFullScreenPhoto: (String) -> Unit = {},
    goSystemBack: () -> Unit,
) {
    // This is read through .value in many places below, so a change to loading, disabled or error
    // state recomposes every part that reads it.
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()
    // The null initial value covers the time before the flow's first emission. The LaunchedEffect
    // below treats null as "no event yet". Collection runs only while the lifecycle is at least
    // STARTED.
    val responseEvent = viewModel.responseEvent.collectAsStateWithLifecycle(initialValue = null)

    // The drawer starts closed. It opens only through the drawerState.open calls in timed mode, or
    // by swipe when gestures are enabled.
    val drawerState = rememberDrawerState(
        initialValue = DrawerValue.Closed
    )

    // This locale is used only by the future-result dialog, to format the result date with full
    // Nepali date, month and weekday names.
    val customFormatLocale = NepaliDateLocale(
        language = NepaliDatePickerLang.NEPALI,
        dateFormat = NepaliDateFormatStyle.FULL,
        monthFormat = NameFormat.FULL,
        weekdayFormat = NameFormat.FULL
    )

    // Drawer open/close calls and scroll animations are suspend functions, so the click handlers
    // and the scroll effect launch them in this composition-bound scope.
    val coroutineScope = rememberCoroutineScope()
    // The remember block runs once, so this delegate keeps reading the state holder the view model
    // exposed on first composition.
    val currentQuestionNumberForNext by remember { viewModel.currentQuestionNumber }
    var shouldShowBottomSheet by remember { mutableStateOf(false) }
    var shouldShowDrawer by remember { mutableStateOf(false) }
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = false)
    val coroutineScopeBottomSheet = rememberCoroutineScope()

    // Keying on the event value restarts this effect whenever a new event arrives. Because keys
    // compare by equality, an event equal to the previous one does not run it again.
    LaunchedEffect(responseEvent.value) {
        responseEvent.value?.let {
            // NavigateUp opens the score screen for this test. NavigateUpDirect shows a message
            // and leaves. Every other event is ignored here.
            when (it) {
                is CommonNavigationEvent.NavigateUp -> goScoreScreen(
                    viewModel.testInformationData.testId,
                    "test",
                    true,
                    null,
                    null,
                    null,
                    viewModel.testInfo,
                    viewModel.testInformationData.subjectId,
                    viewModel.testInformationData.title,
                )
                is CommonNavigationEvent.NavigateUpDirect -> {
                    // The message is posted to the view model before leaving, so it is already
                    // queued when goSystemBack runs.
                    viewModel.showError("Please wait for Result")
                    goSystemBack()
                }
                else -> {}
            }
        }
    }
    // One scroll state is shared by the question column, its desktop scrollbar and the reset
    // effect below, so all three agree on the position.
    val scrollState = rememberScrollState()
    // Each time the current question index changes, the question column scrolls back to the top,
    // so a new question never opens halfway down.
    LaunchedEffect(viewModel.currentQuestionNumber.value) {
        // The animation runs in the screen's remembered scope rather than the effect's own, so it
        // is not tied to this effect's restart.
        coroutineScope.launch {
            scrollState.animateScrollTo(0)
        }
    }
    // While an error is present, it is handed to SToast. Clearing it right away makes error null,
    // so later recompositions skip this branch until a new error appears.
    commonUiState.value.error?.let { error ->
        SToast(error)
        viewModel.clearError()
    }
    // The drawer holds the question grid and a "Submit Test" button. The main content holds the
    // title bar, the question and the bottom navigation row. Swipe gestures work only in timed
    // mode.
    ModalNavigationDrawer(
        drawerContent = {
            ModalDrawerSheet(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(max = 300.dp)
            ) {
                // One grid state is shared by NumberGrid and the scrollbar below, so the scrollbar
                // follows the grid's scroll.
                val listState = rememberLazyGridState()
                // The Box layers three children. The padded question column sits at the top, the
                // Submit Test button is pinned to the bottom centre over it, and the scrollbar is
                // on the right edge. The button only sets showConfirmDialogue, which makes the
                // confirm dialog appear.
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // ---- Scrollable content ----
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .padding(bottom = 72.dp), // leave space for button
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The grid gets the question list, the current index and the attempted
                        // count from the view model. Choosing a cell loads that item's question by
                        // its itemNumber and then closes the drawer.
                        NumberGrid(
                            gridState = listState,
                            questionNumbers = viewModel.listOfQuestionsForSheet.value,
                            currentQuestionNumber = viewModel.currentQuestionNumber.value,
                            questionGiven = viewModel.questionGiven.value,
                            onQuestionSelected = {
                                viewModel.getSpecificQuestion(it.itemNumber)
                                coroutineScope.launch {
                                    drawerState.close() // close drawer
                                }
                            },
                            onNavigateToResult = {
                            }
                        )
                    }

                    // ---- Fixed bottom button ----
                    SButton(
                        text = "Submit Test",
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(16.dp),
                        onClick = { viewModel.showConfirmDialogue.value = true }
                    )
                    // The scrollbar is bound to the same listState as the grid, so it scrolls with
                    // it.
                    setDesktopScrollbar(
                        listState,
                        Modifier.align(Alignment.CenterEnd)
                    )
                }
            }
        },
        drawerState = drawerState,
        gesturesEnabled = !viewModel.testInformationData.duration.isNullOrEmpty(),
        content = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The title must not be null here, because the !! throws otherwise. Titles of 17
                // or more characters are cut to 17 and get "...". For example, a 20-character
                // title becomes its first 17 characters plus "...". A title of exactly 17
                // characters is also cut, and shows as 20 characters. The weight lets the title
                // bar take the height left above the bottom button row.
                STitleBar(
                    title = if (viewModel.testInformationData.title!!.length >= 17) {
                        "${viewModel.testInformationData.title.take(17)}..."
                    } else viewModel.testInformationData.title,
                    onBackClick = goSystemBack,
                    isScrollable = false,
                    onSubmitClicked = if (viewModel.testInformationData.duration.isNullOrEmpty()) null
                    else {
                        {
                            // Passing null for onSubmitClicked above hides the action in untimed mode.
                            // In timed mode it opens the question drawer.
                            coroutineScope.launch {
                                // Opening the drawer is a suspend call, so it runs in the screen's
                                // coroutine scope instead of directly in the click lambda.
                                drawerState.open()
                            }
                        }
                    },
                    modifier = Modifier.weight(1f),
                    content = {
                        Column(
                            horizontalAlignment = Alignment.Start
                        ) {
                            // The full-width Box lets the question counter (centre-left) and the
                            // timer (centre-right) share one line without a Row's spacing.
                            Box(
                                modifier = Modifier.fillMaxWidth(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                Row(
                                    modifier = Modifier.align(Alignment.CenterStart),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The counter has three text pieces: dimmed "Question ", the
                                    // current number at full opacity in a larger style, and dimmed
                                    // "/total".
                                    STextView(
                                        "Question ",
                                        Modifier.alpha(0.6f),
                                        MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                                        color = MaterialTheme.colorScheme.onBackground
                                    )
                                    // currentQuestionNumber is zero-based, so index 0 with 25
                                    // questions reads "Question 1/25".
                                    STextView(
                                        "${viewModel.currentQuestionNumber.value + 1}",
                                        Modifier.alpha(1f),
                                        MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
                                        color = MaterialTheme.colorScheme.onBackground
                                    )
                                    STextView(
                                        "/${viewModel.totalQuestions}",
                                        Modifier.alpha(0.6f),
                                        MaterialTheme.typography.titleMedium.copy(fontWeight = FontWeight.SemiBold),
                                        color = MaterialTheme.colorScheme.onBackground
                                    )
                                }
                                // Timer on the right side
                                if (viewModel.testInformationData.duration.isNullOrEmpty()) {

                                } else {
                                    // Once time is up the timer row goes; the view model submits.
                                    if (!viewModel.isFinished) {
                                        // This row is composed only while the test has a duration
                                        // and the view model has not marked it finished.
                                        Row(
                                            modifier = Modifier.align(Alignment.CenterEnd),
                                            horizontalArrangement = Arrangement.Start,
                                            verticalAlignment = Alignment.CenterVertically
                                        ) {
                                            SIconView(
                                                painterResource(resource = Res.drawable.timer_new),
                                                size = 32,
                                                tint = null
                                            )
                                            Spacer(modifier = Modifier.width(6.dp))
                                            // The view model's currentTime is turned into a string
                                            // before formatTime formats it. The text changes only
                                            // when a recomposition reads a new currentTime.
                                            STextView(
                                                text = formatTime(viewModel.currentTime.toString()),
                                                modifier = Modifier.padding(top = 3.dp),
                                                style = MaterialTheme.typography.labelSmall.copy(
                                                    fontSize = 16.sp,
                                                    fontWeight = FontWeight.SemiBold
                                                ),
                                                color = Color(0xFF1B243B)
                                            )
                                        }
                                    }
                                }
                            }

                            // This spacer puts 16dp between the counter line and the question
                            // content.
                            Spacer(modifier = Modifier.height(16.dp))
                            // The Box layers the scrollable question column and its scrollbar,
                            // which is aligned to the right edge.
                            Box(
                                modifier = Modifier,
                                contentAlignment = Alignment.TopStart // default children's alignment
                            ) {
                                // verticalScroll uses the shared scrollState, so the reset effect
                                // above and the scrollbar below both act on this column.
                                Column(
                                    modifier = Modifier
                                        .verticalScroll(scrollState),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Changing the index crossfades the question over 200 ms.
                                    // During the fade, the lambda may run with the outgoing index,
                                    // so each pass looks up its own question from the bundle by
                                    // the index it is given.
                                    AnimatedContent(
                                        targetState = viewModel.currentQuestionNumber.value,
                                        transitionSpec = {
                                            fadeIn(animationSpec = tween(200)) with
                                                    fadeOut(animationSpec = tween(200))
                                        }
                                    ) { currentQuestion ->
                                        val selectedQuestionData =
                                            viewModel.chapterTestQuestionsBundle.value?.get(currentQuestion)
                                        // Nothing is drawn for an index while the bundle is null
                                        // or get yields null. In that case the content area stays
                                        // empty.
                                        if (selectedQuestionData != null) {
                                            // The third argument is true in untimed mode, so the
                                            // card knows which mode it is in. Answers go back
                                            // through updateAnswer with the question index.
                                            STestCardLive(
                                                currentQuestion,
                                                viewModel.totalQuestions,
                                                viewModel.testInformationData.duration.isNullOrEmpty(),
                                                selectedQuestionData,
                                                goFullScreenPhoto,
                                                goExplanationScreen,
                                                { index, userAnswerId, optionIndex ->
                                                    viewModel.updateAnswer(index, userAnswerId)
                                                }
                                            )
                                        }
                                    }
                                }

                                // This scrollbar is bound to the same scrollState as the question
                                // column above it.
                                setDesktopScrollbar(
                                    scrollState,
                                    Modifier.align(Alignment.CenterEnd)
                                )
                            }
                        }
                    }
                )
                // navigationBarsPadding keeps the buttons above the system navigation bar.
                // SpaceBetween spreads the timed-mode controls across the full width.
                Row(
                    modifier = Modifier.fillMaxWidth()
                        .navigationBarsPadding()
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Timed mode shows Prev, the drawer icon and Next. Untimed mode shows a single
                    // right-aligned Next/Submit button.
                    if (!viewModel.testInformationData.duration.isNullOrEmpty()) {
                        // Prev is enabled from the view model's isPrevious flag, and a tap calls
                        // previousQuestion.
                        SSecondaryButton(
                            text = "Prev",
                            isEnabled = viewModel.isPrevious.value,
                            onClick = { viewModel.previousQuestion() }
                        )
                        // The icon opens the question drawer only when the question list for the
                        // grid is neither null nor empty.
                        SImageView(
                            painter = painterResource(Res.drawable.more_questions),
                            modifier = Modifier.sClickable(
                                onClick = {
                                    if (!viewModel.listOfQuestionsForSheet.value.isNullOrEmpty()) {
                                        coroutineScope.launch {
                                            drawerState.open()
                                        }
                                    }
                                }
                            )

                        )
                        // isNext both enables the button and is checked again at click time, so
                        // nextQuestion runs only while the flag is true.
                        SSecondaryButton(
                            text = "Next",
                            isEnabled = viewModel.isNext.value,
                            onClick = {
                                if (viewModel.isNext.value) {
                                    viewModel.nextQuestion()
                                }
                            }
                        )
                    } else {
                        // The weighted spacer takes the free width, which pushes the single button
                        // to the right end of the row.
                        Spacer(Modifier.weight(1f))
                        if (!viewModel.listOfQuestionsForSheet.value.isNullOrEmpty()) {
                            // The button appears only once the question list has loaded. On
                            // questions where isNext is true it advances. Once isNext is false its
                            // label reads "Submit" and it calls getTestScore directly, without the
                            // confirm dialog. Its loading and disabled states come from
                            // commonUiState.
                            SSecondaryButton(
                                text = if (viewModel.isNext.value) "Next" else "Submit",
                                isLoading = commonUiState.value.isPrimaryButtonLoading,
                                isEnabled = !commonUiState.value.isPrimaryButtonDisabled,
                                onClick = { if (viewModel.isNext.value) viewModel.nextQuestion() else viewModel.getTestScore() }
                            )
                        }
                    }
                }
            }
        })
    // The dialog appears whenever the view model's showConfirmDialogue flag is true. Here that
    // flag is set by the drawer's Submit Test button and cleared by Cancel or by dismissing.
    if (viewModel.showConfirmDialogue.value) {
        // While the primary action is loading, the confirm slot shows a spinner, Cancel is hidden,
        // and back-press and outside taps cannot dismiss. This keeps the dialog up until the
        // submission settles.
        AlertDialog(
            onDismissRequest = { viewModel.showConfirmDialogue.value = false },
            confirmButton = {
                if (commonUiState.value.isPrimaryButtonLoading) CircularProgress()
                else TextButton(onClick = { viewModel.getTestScore() }, modifier = Modifier) {
                    // Confirming calls getTestScore. The dialog does not close itself; it stays
                    // until showConfirmDialogue is cleared.
                    STextView("Submit")
                }
            },
            dismissButton = {
                if (!commonUiState.value.isPrimaryButtonLoading) {
                    TextButton(onClick = { viewModel.showConfirmDialogue.value = false }, modifier = Modifier) {
                        STextView("Cancel")
                    }
                }
            },
            title = {
                STextView("Submit Test")
            },
            text = {
                if (viewModel.testInformationData.duration.isNullOrEmpty()) {
                    // Untimed mode asks a plain yes/no question with no counts.
                    STextView("Do you want to submit the test?")
                } else {
                    // The counts come from view-model state, and unattempted equals total minus
                    // attempted. For example, 25 questions with 10 attempted shows "UnAttempted:
                    // 15". The seen count is shown as it stands.
                    STextView(
                        "Do you want to submit the test?\n Attempted: ${viewModel.questionGiven.value}" +
                                "\n Seen: ${viewModel.questionWatched.value}" +
                                "\n UnAttempted: ${viewModel.totalQuestions - viewModel.questionGiven.value}"
                    )
                }
            },
            properties = DialogProperties(
                dismissOnBackPress = !commonUiState.value.isPrimaryButtonLoading,
                dismissOnClickOutside = !commonUiState.value.isPrimaryButtonLoading
            )
        )
    }

    // This dialog shows when the view model raises showFutureResultDialogue. The result date's
    // string form is parsed as an ISO date-time, converted to a Nepali date-time, and formatted
    // with customFormatLocale. Back-press and outside taps cannot dismiss it.
    if (viewModel.showFutureResultDialogue.value) {
        // The dismiss slot holds only a spacer, so OK, which calls getTestScore, is the only
        // button. While loading, OK is replaced by a spinner.
        AlertDialog(
            onDismissRequest = { viewModel.showFutureResultDialogue.value = false },
            confirmButton = {
                if (commonUiState.value.isPrimaryButtonLoading) CircularProgress()
                else TextButton(onClick = { viewModel.getTestScore() }, modifier = Modifier) {
                    STextView("OK")
                }
            },
            dismissButton = {
                Spacer(Modifier.size(8.dp))
            },
            title = {
                STextView("Result")
            },
            text = {
                STextView(
                    "You result will be published on " +
                            NepaliDateConverter.formatNepaliDateTime(
                                NepaliDateConverter.getNepaliDateTimeFromIsoFormat(
                                    viewModel.testInformationData.resultDate.toString()
                                ), customFormatLocale
                            )
                )
            },
            properties = DialogProperties(
                dismissOnBackPress = false,
                dismissOnClickOutside = false
            )
        )
    }
}
