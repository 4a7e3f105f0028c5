/*
 * Shows a course's tests in a tabbed, swipeable list where each tab pages through tests from its
 * own view model and holds back paid tests until they are bought. The screen collects paging and
 * UI state from three injected view models and keeps one LazyListState per list. It watches each
 * list's visible items and asks for the next page when the last loaded test comes into view. The
 * tab row and HorizontalPager share one PagerState, so tapping a tab moves the pager and swiping
 * the pager moves the highlight. Tapping a test either opens its instructions or, for an
 * unpurchased paid package, asks the chapter-wise view model for the package id and opens a
 * purchase dialog that reads that id back on confirm.
 */
package com.midalio.home.testlist

import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.newsecond.components.TestTabsContent
import com.selvario.common.handler.uistate.CommonUiState
import com.selvario.common.triggerer.Trigger
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.testlist.viewmodel.ChapterWiseTestViewModel
import com.selvario.home.ui.testlist.viewmodel.CompleteSetViewModel
import com.selvario.home.ui.testlist.viewmodel.SubjectiveWiseTestViewModel
import com.selvario.models.PagingState
import com.selvario.models.content.StudyTestResponse
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view models default to instances resolved by koinViewModel, and every navigation lambda
 * defaults to a no-op, so callers usually pass only the lambdas they need.
 */
@Composable
fun TestListScreen(
    chapterWiseTestViewModel: ChapterWiseTestViewModel = koinViewModel(),
    completeSetViewModel: CompleteSetViewModel = koinViewModel(),
    subjectWiseTestViewModel: SubjectiveWiseTestViewModel = koinViewModel(),
    goTestInstructionScreen: (String) -> Unit = {},
    goDescriptionScreen: (String) -> Unit = {},
    goSystemBack: () -> Unit = {}
){
    // The scope is tied to this composition and lets the non-suspend tab click handlers run the
    // suspending pager scroll animation.
    val scope = rememberCoroutineScope()
    // Each delegate re-reads its State on every access, so the pagination collectors below see the
    // latest isLoading and items even though their lambdas are created only once.
    val chapterWiseScreenState by chapterWiseTestViewModel.testPageState.collectAsStateWithLifecycle()
    val completeSetScreenState by completeSetViewModel.testPageState.collectAsStateWithLifecycle()
    val subjectWiseScreenState  by subjectWiseTestViewModel.testPageState.collectAsStateWithLifecycle()
    // Only the purchase dialog's spinner reads the chapter-wise common state; the other two feed
    // the loading and empty views of their pages.
    val commonUiStateChapterWiseTest by chapterWiseTestViewModel.commonUiState.collectAsStateWithLifecycle()
    val commonUiStateCompleteSetTest by completeSetViewModel.commonUiState.collectAsStateWithLifecycle()
    val commonUiStateSubjectWiseTest by subjectWiseTestViewModel.commonUiState.collectAsStateWithLifecycle()

    // first is whether the dialog is showing and third is the noun placed in its message. Every
    // close path resets the value to (false, null, null), and rememberSaveable keeps an open
    // dialog open when the activity is recreated.
    val showPurchaseDialog = rememberSaveable { mutableStateOf(Triple<Boolean, String?, String?>(false, null, null)) }

    // Keyed on the flag's value, so the effect restarts on every change, first composition
    // included; it reloads all three lists only when the new value is true, and a change back to
    // false does nothing.
    LaunchedEffect(Trigger.shouldRefreshTestScreen.value) {
        if (Trigger.shouldRefreshTestScreen.value) {
            chapterWiseTestViewModel.autoTrigger()
            completeSetViewModel.autoTrigger()
            subjectWiseTestViewModel.autoTrigger()
        }
    }

    // The page count follows the size of the tab enum, so tab indices and page indices match one
    // to one.
    val pagerState = rememberPagerState(pageCount = { TestTabsContent.entries.size })
    // currentPage moves to whichever page is nearest the snap position during a swipe, so the
    // highlight can change before the swipe settles.
    val selectedTabIndex = remember {
        derivedStateOf { pagerState.currentPage }
    }

    // Each list gets its own scroll state so each tab keeps its own position; the complete-set and
    // subject-wise states are attached to pager pages 0 and 1 below.
    val chapterTestScrollState = rememberLazyListState()
    val completeSetScrollState = rememberLazyListState()
    val subjectWiseTestScrollState = rememberLazyListState()

    // Load the next page once the last loaded item becomes visible
    LaunchedEffect(chapterTestScrollState) {
        snapshotFlow { chapterTestScrollState.layoutInfo.visibleItemsInfo }.collect { visibleItems ->
            val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: 0
            if (!chapterWiseScreenState.isLoading && lastVisibleIndex >= chapterWiseScreenState.items.size - 1) {
                chapterWiseTestViewModel.loadNextPage()
            }
        }
    }


    // Keyed on the scroll state object, so the collector starts once and keeps running while
    // snapshotFlow emits on each change of visible items. Indices count lazy items, footers
    // included: with 10 tests and no load running, indices 0 to 9 are tests and 10 is the end
    // footer, so the request fires once index 9 or 10 shows. With nothing visible the index falls
    // back to 0, which passes the check when at most one test is loaded.
    LaunchedEffect(completeSetScrollState) {
        snapshotFlow { completeSetScrollState.layoutInfo.visibleItemsInfo }.collect { visibleItems ->
            val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: 0
            // The isLoading guard stops repeated calls while a page is in flight, because
            // scrolling during a load keeps emitting new visible lists.
            if (!completeSetScreenState.isLoading && lastVisibleIndex >= completeSetScreenState.items.size - 1) {
                completeSetViewModel.loadNextPage()
            }
        }
    }

    // This is collected again as a State object rather than a delegate, so the collector below can
    // be handed the live state itself.
    val subjectWiseTest = subjectWiseTestViewModel.testPageState.collectAsStateWithLifecycle()
    LaunchedEffect(subjectWiseTestScrollState) {
        // The next-page decision for the subject-wise list is handed to ChaptersNextPageCollector,
        // together with that view model and its live page state.
        snapshotFlow { subjectWiseTestScrollState.layoutInfo.visibleItemsInfo }
            .collect(ChaptersNextPageCollector<StudyTestResponse>(subjectWiseTestViewModel, subjectWiseTest))
    }
    // The title always comes from the chapter-wise view model's courseName, whichever tab is
    // showing.
    STitleBar(title = chapterWiseTestViewModel.courseName, onBackClick = goSystemBack, isScrollable = false) {
        Column(
            modifier = Modifier
        ) {
            // Only the top corners are rounded, so the bottom edge sits flush against the pager.
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(topStart = 18.dp, topEnd = 18.dp, bottomEnd = 0.dp, bottomStart = 0.dp))
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surface)
            ) {
                // weight(1f) gives every tab an equal share of the width left after the dividers,
                // and isSelected drives its tint, font weight and indicator bar together.
                TestTabsContent.entries.forEachIndexed { index, currentTab ->
                    val isSelected = selectedTabIndex.value == index
                    
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clickable {
                                // The loop walks the entries in order, so ordinal equals index and
                                // this scrolls to the page that belongs to the tab.
                                scope.launch {
                                    pagerState.animateScrollToPage(currentTab.ordinal)
                                }
                            }
                            .background(
                                color = if (isSelected) 
                                    MaterialTheme.colorScheme.primary.copy(alpha = 0.08f) 
                                else 
                                    MaterialTheme.colorScheme.surface
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 12.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            STextView(
                                text = currentTab.title,
                                style = MaterialTheme.typography.titleSmall.copy(
                                    fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
                                ),
                                textAlign = TextAlign.Center,
                                color = if (isSelected) 
                                    MaterialTheme.colorScheme.primary 
                                else 
                                    MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f)
                            )
                        }
                        
                        // Bottom indicator line
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(3.dp)
                                .clip(RoundedCornerShape(topStart = 3.dp, topEnd = 3.dp))
                                .background(
                                    if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent
                                )
                        )
                    }
                    
                    // Divider between tabs
                    if (index < TestTabsContent.entries.size - 1) {
                        // Dividers are drawn only between tabs, so there are entries.size - 1 of
                        // them.
                        Box(
                            modifier = Modifier
                                .width(1.dp)
                                .height(48.dp)
                                .align(Alignment.CenterVertically)
                                .background(MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.4f))
                        )
                    }
                }
            }
            // weight(1f) gives the pager all the height left below the tab row.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxWidth().weight(1f),
            ) {
                // Page 0 shows the complete-set list and page 1 the subject-wise list; any other
                // page index renders nothing.
                when (it) {
                    0 -> {
                        Box(modifier = Modifier.background(Color(0xFFF1EEEF)), contentAlignment = Alignment.TopStart) {
                            // Both flags are nullable and only an explicit true counts. A null
                            // paid flag is treated as free, and a null purchased flag as not
                            // purchased.
                            ChapterWiseTest(commonUiStateCompleteSetTest, completeSetScrollState, completeSetScreenState) { testId, testType, isPackagePaid, isPackagePurchased ->
                                if (isPackagePaid == true) {
                                    if (isPackagePurchased == true) {
                                        goTestInstructionScreen(testType)
                                    } else {
                                        // The package id is requested from the chapter-wise view
                                        // model on every tab, because the dialog reads
                                        // contentPackageId and the verification spinner only from
                                        // that view model.
                                        chapterWiseTestViewModel.getContentPackageId(testId, "test")
                                        showPurchaseDialog.value = Triple(true, "", "Test")
                                    }
                                } else {
                                    goTestInstructionScreen(testType)
                                }
                            }
                            // The scrollbar is driven by the same LazyListState as the list and
                            // sits against the right edge of the page Box.
                            completeSetScrollState.setDesktopScrollbar(modifier = Modifier.align(Alignment.CenterEnd))
                        }
                    }
                    1 -> {
                        Box(modifier = Modifier.background(Color(0xFFF1EEEF)), contentAlignment = Alignment.TopStart) {
                            ChapterWiseTest(commonUiStateSubjectWiseTest, subjectWiseTestScrollState, subjectWiseScreenState) { testId, testType, isPackagePaid, isPackagePurchased ->
                                if (isPackagePaid == true) {
                                    if (isPackagePurchased == true) {
                                        goTestInstructionScreen(testType)
                                    } else {
                                        // As on page 0, the lookup goes to the chapter-wise view
                                        // model so the dialog can read its result.
                                        chapterWiseTestViewModel.getContentPackageId(testId, "test")
                                        showPurchaseDialog.value = Triple(true, "", "Test")
                                    }
                                } else {
                                    goTestInstructionScreen(testType)
                                }
                            }
                            subjectWiseTestScrollState.setDesktopScrollbar(modifier = Modifier.align(Alignment.CenterEnd))
                        }
                    }
                }
            }

        }
    }
    
    // The dialog sits outside the title bar content, so it shows over whichever tab is active.
    if (showPurchaseDialog.value.first) {
        AlertDialog(
            onDismissRequest = {
                showPurchaseDialog.value = Triple(false, null, null)
            },
            confirmButton = {
                if(commonUiStateChapterWiseTest.isVerificationLoading){
                    // While the chapter-wise view model reports verification loading, the confirm
                    // slot shows a spinner instead of the button.
                    CircularProgress()
                }else {
                    TextButton(onClick = {
                      chapterWiseTestViewModel.contentPackageId.value?.let {
                            // Navigation happens only when a package id is present; with a null id
                            // the button still closes the dialog.
                            goDescriptionScreen(it)
                        }
                        showPurchaseDialog.value = Triple(false, null, null)
                    }) {
                        VerificationButtonLabel()
                    }
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showPurchaseDialog.value = Triple(false, null, null)
                }) {
                    DismissButtonLabel()
                }
            },
            title = { PurchaseDialogTitle() },
            text = {
                STextView(text = "You need to purchase the package to open this ${showPurchaseDialog.value.third}.")
            }
        )
    }

}

/**
 * Renders one paged list of tests, with a centred spinner while isUiLoading is set or a "No Tests
 * Found" message when it is clear and there are no items. These overlays are placed next to the
 * LazyColumn rather than replacing it, so the list and its scroll state stay composed even when
 * empty. Each item click passes on the test id, test type and the nullable paid and purchased
 * flags.
 */
@Composable
fun ChapterWiseTest(
    commonUiState: CommonUiState,
    lazyList: LazyListState,
    chapterWiseTests: PagingState<StudyTestResponse>,
    goTestInstructionScreen: (String, String, Boolean?, Boolean?) -> Unit
) {
    if (commonUiState.isUiLoading) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgress()
        }
    }
    // The empty message depends on isUiLoading, not on the paging isLoading, so it can show while
    // a page fetch is still running.
    if (!commonUiState.isUiLoading && (chapterWiseTests.items.isEmpty())) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            STextView(text = "No Tests Found")
        }
    }
    // Lazy items come in order: tests, then the loading footer while a page loads, then the end
    // footer. Because footers always follow the tests, items.size - 1 stays the index of the last
    // test for the pagination checks.
    LazyColumn(modifier = Modifier.fillMaxSize(), state = lazyList) {
        itemsIndexed(chapterWiseTests.items) { index, item ->
            ChapterWiseTestItem(item, goTestInstructionScreen)
        }
        if(chapterWiseTests.isLoading){
            item{
                ChapterLoadingFooter()
            }
        }
        
        // Always added, so the list ends with 40dp of blank space below the last test or spinner.
        item {
            ChapterEndFooter()
        }
    }
}

/**
 * Draws a pill under the tab of the pager's current page, animating its left and right edges
 * separately. The transition follows currentPage and tabPositions is indexed by page, so it needs
 * at least one entry per page.
 */
@Composable
private fun CustomIndicator(tabPositions: List<TabPosition>, pagerState: PagerState) {
    val transition = updateTransition(pagerState.currentPage)
    // Both springs use damping ratio 1, so neither overshoots. When moving to a higher page the
    // left edge uses stiffness 50 and trails while the right edge uses 1000 and leads, so the pill
    // stretches right and then catches up; moving to a lower page swaps the stiffnesses.
    val indicatorStart by transition.animateDp(transitionSpec = {
        if (initialState < targetState)
            spring(dampingRatio = 1f, stiffness = 50f)
        else
            spring(dampingRatio = 1f, stiffness = 1000f)
    }, label = "") {
        tabPositions[it].left
    }

    val indicatorEnd by transition.animateDp(transitionSpec = {
        if (initialState < targetState)
            spring(dampingRatio = 1f, stiffness = 1000f)
        else
            spring(dampingRatio = 1f, stiffness = 50f)
    }, label = "") {
        tabPositions[it].right
    }

    // The box is offset by the animated left edge and sized to the span: edges at 100dp and 220dp
    // give a 120dp box, drawn 2dp inside on each side because of the padding. zIndex(1f) draws it
    // above its siblings.
    Box(
        modifier = Modifier
            .offset(x = indicatorStart)
            .wrapContentSize(align = Alignment.BottomStart)
            .width(indicatorEnd - indicatorStart)
            .padding(2.dp)
            .fillMaxSize()
            .background(
                color = Color(0xFFFF7455),
                shape = RoundedCornerShape(50)
            )
            .border(
                BorderStroke(2.dp, color = Color(0xFFC13D25)), RoundedCornerShape(50)
            )
            .zIndex(1f)
    )
}

/**
 * Spinner row added at the end of the list while a page is loading.
 */
@Composable
fun ChapterLoadingFooter() {
    Box(Modifier.fillMaxWidth().padding(16.dp), contentAlignment = Alignment.Center) { CircularProgress() }
}

/**
 * Blank 40dp trailing item that leaves room below the last row.
 */
@Composable
fun ChapterEndFooter() {
    Box(Modifier.fillMaxWidth().height(40.dp))
}

/**
 * Text of the purchase dialog's confirm button.
 */
@Composable
fun VerificationButtonLabel() = STextView("Purchase")

/**
 * Text of the purchase dialog's cancel button.
 */
@Composable
fun DismissButtonLabel() = STextView("Cancel")

/**
 * Title of the purchase dialog, set in titleMedium.
 */
@Composable
fun PurchaseDialogTitle() = STextView("Purchase Required", style = MaterialTheme.typography.titleMedium)
