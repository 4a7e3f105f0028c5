/*
 * Renders the performance overview page: a title bar with back navigation, an optional subject
 * dropdown, a summary card built from overallGraph, and a paged list of subject cards from
 * completeDetailsPageState. All data comes from PerformanceViewModel flows collected with
 * lifecycle awareness. User actions go back to the view model through updateSelectedOption and
 * getOverallPerformancePagination. A LaunchedEffect watches the visible rows of the lazy list and
 * asks for the next page as the user scrolls near the end. The loading and empty states are drawn
 * from commonUiState and the page items.
 */
package com.midalio.home.performance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.analytics.AnalyticsCard
import com.selvario.components.analytics.AnalyticsData
import com.selvario.components.analytics.SubjectPerformanceCard
import com.selvario.components.dropdown.SSelectionDropdown
import com.selvario.components.progress.CircularProgress
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.performance.PerformanceViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * Both parameters have defaults, so the screen can be called with no arguments: the view model is
 * resolved from Koin, and the back action does nothing unless one is passed.
 */
@Composable
fun PerformanceScreen(
    viewModel: PerformanceViewModel = koinViewModel(),
    goSystemBack: () -> Unit = {}
) {
    // Each flow is read through collectAsStateWithLifecycle, which only collects while the
    // lifecycle is at least STARTED. Updates that arrive while the screen is stopped are picked up
    // when it returns.
    val overallGraph = viewModel.overallGraph.collectAsStateWithLifecycle()
    val listOfSub = viewModel.listOfSub.collectAsStateWithLifecycle()
    val selectedSub = viewModel.selectedOption.collectAsStateWithLifecycle()

    val completeDetailsPageState = viewModel.completeDetailsPageState.collectAsStateWithLifecycle()
    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()

    // The list state is remembered, so the paging watcher below and the LazyColumn share the same
    // scroll position across recompositions.
    val completeDetailsScrollState = rememberLazyListState()

    // The effect is keyed on the remembered state, so the collector starts once and keeps running.
    // snapshotFlow emits again whenever the set of visible rows changes.
    LaunchedEffect(completeDetailsScrollState) {
        snapshotFlow { completeDetailsScrollState.layoutInfo.visibleItemsInfo }
            .collect { visibleItems ->
                // Request the next page once the end of the loaded list becomes visible
                val lastVisibleIndex = visibleItems.lastOrNull()?.index ?: return@collect
                // The card from overallGraph, when present, sits at index 0, so these indices run
                // one ahead of items. canLoadMore holds off while a page is loading and once the
                // last page is in, so each page is asked for once.
                if (lastVisibleIndex >= completeDetailsPageState.value.items.size - 1 && completeDetailsPageState.value.canLoadMore) {
                    viewModel.getOverallPerformancePagination()
                }
            }
    }

    STitleBar(
        title = "Performance Overview",
        onBackClick = goSystemBack,
        horizontalPadding = 0.dp,
        isScrollable = false
    ) {
        Column (
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // The spinner is drawn in addition to the dropdown and list below it, not instead of
            // them.
            if (commonUiState.value.isUiLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgress()
                }
            }

            // The dropdown only appears once a subject list exists. A pick is handed to
            // updateSelectedOption, and the screen redraws from whatever selectedOption then
            // emits.
            listOfSub.value?.let {
                Spacer(modifier = Modifier.height(12.dp))
                SSelectionDropdown(
                    selectedOption = selectedSub.value,
                    selectionOptions = it,
                    onOptionSelected = { selectedItem ->
                        viewModel.updateSelectedOption(selectedItem)
                    }
                )
            }

            // The empty message is shown whenever loading is done and there are no page items,
            // even if the summary card from overallGraph is present in the list below.
            if (commonUiState.value.isUiLoading.not() && completeDetailsPageState.value.items.isNullOrEmpty()) {
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    STextView(text = "No Content Found")
                }
            }

            LazyColumn (
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                state = completeDetailsScrollState
            ) {

                // Each percentage is integer division of done times 100 by the total, so 7 of 20
                // videos gives 700/20 = 35, shown as "35%" with progress 35f. A zero total
                // short-circuits to 0, and a null total divides by 1. The progress value passed is
                // on the same 0 to 100 scale as the text, not a fraction.
                overallGraph.value?.let {
                    item {
                        AnalyticsCard(
                            title = "Strength: ${it.strength}",
                            analyticsData = listOf(
                                AnalyticsData(
                                    topText = "${if (it.totalVideos == 0) 0 else it.watchedVideos?.let { watched -> (watched*100)/(it.totalVideos ?: 1) }}%",
                                    bottomText = "${it.watchedVideos}/${it.totalVideos} Videos",
                                    progress = if (it.totalVideos == 0) 0f else it.watchedVideos?.let { watched -> ((watched*100)/(it.totalVideos ?: 1)).toFloat() } ?: 0f
                                ),
                                AnalyticsData(
                                    topText = "${if (it.totalChapterWiseTests == 0) 0 else it.chapterWiseTestGiven?.let { given -> (given*100)/(it.totalChapterWiseTests ?: 1) }}%",
                                    bottomText = "${it.chapterWiseTestGiven}/${it.totalChapterWiseTests} CT",
                                    progress = if (it.totalChapterWiseTests == 0) 0f else it.chapterWiseTestGiven?.let { given -> ((given*100)/(it.totalChapterWiseTests ?: 1)).toFloat() } ?: 0f
                                ),
                                AnalyticsData(
                                    topText = "${if (it.totalCompleteTests == 0) 0 else it.completeTestGiven?.let { given -> (given*100)/(it.totalCompleteTests ?: 1) }}%",
                                    bottomText = "${it.completeTestGiven}/${it.totalCompleteTests} Test",
                                    progress = if (it.totalCompleteTests == 0) 0f else it.completeTestGiven?.let { given -> ((given*100)/(it.totalCompleteTests ?: 1)).toFloat() } ?: 0f
                                )
                            )
                        )
                    }
                }

                val itemList = completeDetailsPageState.value.items
                // One card per subject of the page items, below the overall card.
                itemsIndexed(itemList) { index, item ->
                    SubjectPerformanceCard(subjectData = item)
                }
            }

        }

    }

}
