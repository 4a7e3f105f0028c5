/*
 * Shows the study screen: a grid of the user's packages from StudyViewModel, plus a composable
 * that draws package cards with lists of subcourses that can be expanded. StudyScreen collects
 * commonUiState and packages as lifecycle-aware state. It reruns autoTrigger whenever
 * Trigger.shouldRefreshStudy changes, and sends pull-to-refresh to hitOnRefresh. Key events go to
 * the view model through a focused column. PackagesWithSubCourses holds no state of its own: the
 * caller owns the expansion flags, keyed by list position, and flips them through toggle.
 */
package com.midalio.home.study

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.midalio.home.store.components.CourseWithContentCard
import com.selvario.common.triggerer.Trigger
import com.selvario.components.button.secondary.SSecondaryButton
import com.selvario.components.item.SItem
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.SSimpleTitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.study.viewmodel.StudyViewModel
import com.selvario.models.home.StudyListResponse

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.brand_whatsapp
import talmevik.composeapp.generated.resources.icon_store

import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StudyScreen(
    viewModel: StudyViewModel = koinViewModel(),
    goTopicScreen: (packageId: String, courseId: String, packageName: String, packageImage: String) -> Unit = { _, _, _, _ -> },
    goSecondScreen: (pdfLink: String, title: String, language: String) -> Unit = { _, _, _ -> },
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val packages by viewModel.packages.collectAsStateWithLifecycle()

    // The key is the current value of Trigger.shouldRefreshStudy, so the effect runs on first
    // composition and again each time that value changes, cancelling any run still in progress.
    LaunchedEffect(Trigger.shouldRefreshStudy.value) {
        viewModel.autoTrigger()
    }

    // This runs during composition while error is non-null: it shows the toast and then calls
    // clearError in the same pass.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // remember keeps a single FocusRequester across recompositions, so the effect keyed on it
    // below runs only once.
    val focusRequester = remember { FocusRequester() }

    // LaunchedEffect runs after composition, when the focusRequester modifier is already attached.
    // Focus on the column is what lets onPreviewKeyEvent receive key presses.
    LaunchedEffect(focusRequester) {
        focusRequester.requestFocus()
    }
    // The grid and the desktop scrollbar share this state, so they stay on the same scroll
    // position.
    val studyLazyGridState = rememberLazyGridState()

    PullToRefreshBox(
        isRefreshing = commonUiState.isRefreshing,
        onRefresh = { viewModel.hitOnRefresh() },
        modifier = Modifier.systemBarsPadding()
    ) {
        // onPreviewKeyEvent sees each key event before any child does. focusRequester is placed
        // before focusable so that the requester targets this focusable node.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .onPreviewKeyEvent(
                    viewModel::handleStudyScreenKeyEvents
                )
                .focusRequester(focusRequester)
                .focusable()
                .statusBarsPadding()
        ) {

            SSimpleTitleBar(title = "Study")


            // Loading takes priority: the spinner replaces all content, even when packages already
            // holds items.
            if (commonUiState.isUiLoading) {
                Box(
                    Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgress()
                }
            } else {
                // A null list and an empty list both show the same message.
                if (packages.isNullOrEmpty()) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        // verticalScroll makes the empty state scrollable, so a drag still reaches
                        // PullToRefreshBox through nested scrolling and the user can refresh with
                        // nothing listed.
                        Column(
                            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            STextView(
                                "You have not bought any packages or is expired.",
                                Modifier.padding(horizontal = 12.dp),
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                } else {
                    // weight(1f) gives the grid the height left below the title bar in the parent
                    // Column.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // Adaptive fits as many columns as it can, each at least 320dp wide. For
                        // example, a 700dp width minus 32dp of horizontal padding leaves 668dp,
                        // and (668 + 16) / (320 + 16) rounds down to 2 columns.
                        LazyVerticalGrid(
                            columns = GridCells.Adaptive(320.dp),
                            modifier = Modifier.fillMaxSize(),
                            state = studyLazyGridState,
                            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                            horizontalArrangement = Arrangement.spacedBy(16.dp)
                        ) {
                            // The elvis operator is needed because packages is a delegated
                            // property, so the earlier null check does not smart-cast it.
                            items(packages ?: emptyList()) { item ->
                                StudyItemContent(item, goTopicScreen)
                            }
                        }
                        // The scrollbar sits in the same Box as the grid and is drawn over its
                        // right edge, centred vertically.
                        setDesktopScrollbar(lazyGridState = studyLazyGridState, Modifier.align(Alignment.CenterEnd))
                    }
                }
            }
        }
    }
}

/**
 * Draws one card per package, numbered from 1, in a vertical column. Each card shows a WhatsApp
 * link when the package's course has one, and a subcourse list that shows the first two entries
 * until its flag in expandedStates is true. The caller owns expandedStates and flips it through
 * toggle, so the list position is the only key. Reordering courseWithPackages therefore moves
 * expansion flags onto different packages.
 */
@Composable
fun PackagesWithSubCourses(
    courseWithPackages: List<StudyListResponse>,
    expandedStates: SnapshotStateMap<Int, Boolean>,
    toggle: (Int) -> Unit,
    goTopicScreen: (packageId: String, courseId: String, packageName: String, packageImage: String) -> Unit = { _, _, _, _ -> },
    goSecondScreen: (pdfLink: String, title: String, language: String) -> Unit = { _, _, _ -> },
) {
    val urlHandler = LocalUriHandler.current
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp)
    ) {
        // A missing entry in expandedStates counts as collapsed.
        courseWithPackages.forEachIndexed { index, item ->
            val isExpanded = expandedStates[index] ?: false
            // A null packageId or courseId makes the title and course name fall back to empty
            // strings.
            CourseWithContentCard(
                cardNumber = index + 1,
                title = item.packageId?.packageName ?: "",
                icon = painterResource(Res.drawable.icon_store),
                shouldShowIcon = true,
                description = "Course: ${item.packageId?.courseId?.courseName ?: ""}",
                modifier = Modifier.padding(bottom = 24.dp),
                imageUrl = item.packageId?.courseId?.image
            ) {
                // The row appears only when the link is both non-null and non-empty.
                if (!item.packageId?.courseId?.link.isNullOrEmpty()) {
                    SItem(
                        titleText = "Join us on WhatsApp Group",
                        icon = painterResource(Res.drawable.brand_whatsapp),
                        iconSize = 26,
                        modifier = Modifier.padding(horizontal = 12.dp),
                        onClick = {
                            urlHandler.openUri(item.packageId.courseId.link)
                        }
                    )
                }

                Column(
                    modifier = Modifier
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0x111B243B))
                        .padding(horizontal = 12.dp)
                ) {
                    // When collapsed, take(2) shows the first two subcourses. A list with fewer
                    // than two is shown as it is.
                    val displayedContent = if (isExpanded)
                        item.packageId?.listOfSubcources
                    else item.packageId?.listOfSubcources?.take(2)

                    displayedContent?.forEachIndexed { _, subchapter ->

                    }
                }
                // A null list counts as size 0. The button appears only above two entries: 3
                // subcourses show it, 2 do not.
                if ((item.packageId?.listOfSubcources?.size ?: 0) > 2) {
                    SSecondaryButton(
                        text = if (isExpanded) "See less" else "See more",
                        modifier = Modifier.padding(top = 16.dp).height(38.dp).fillMaxWidth(),
                        textColor = MaterialTheme.colorScheme.primary
                    ) {
                        // The card does not flip the flag itself; the caller's toggle handles the
                        // change for this index.
                        toggle(index)
                    }
                }
            }
        }
        // The spacer's height equals the navigation bar inset plus 12dp, which keeps the last card
        // clear of the system bar.
        Spacer(Modifier.navigationBarsPadding().padding(bottom = 12.dp))
    }
}
