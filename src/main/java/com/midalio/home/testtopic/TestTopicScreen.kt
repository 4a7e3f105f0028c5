/*
 * Shows a paged list of course topics from TestTopicViewModel and asks it for more pages as the
 * user scrolls near the end. Two collected flows drive the screen. The common UI state carries
 * loading and error flags. The paging state carries the items, a loading flag and an end-reached
 * flag. Tapping a row sends its course id, topic id and name to goTestListScreen. Desktop wraps
 * the list in a Box with a scrollbar, and other platforms show the bare list.
 */
package com.midalio.home.testtopic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import norderio.videoplayer.util.isDesktop
import com.selvario.components.card.STopicCardNew
import com.selvario.components.progress.CircularProgress
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.topic.viewmodel.TestTopicViewModel
import com.selvario.models.home.SubCourseId
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun TestTopicScreen(
    viewModel: TestTopicViewModel = koinViewModel(),
    goTestListScreen: (courseId:String, subCourseId:String, subCourseName:String) -> Unit = { _, _, _ -> },
    goSystemBack: () -> Unit = {}
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val topicsState by viewModel.topicsPagingState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()

    // pagination trigger (plain LazyColumn: detect when near end)
    LaunchedEffect(listState) {
        // Emits again whenever the set of visible rows changes, so the end check runs on each
        // scroll that adds or removes a row.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo }
            .collect { items ->
                val lastVisible = items.lastOrNull()?.index ?: -1
                val total = topicsState.items.size
                val threshold = 1
                // With 20 items and threshold 1, this fires once the last visible index reaches 19
                // (the final item), provided more pages remain and the common state is not
                // loading.
                if (!topicsState.endReached && !viewModel.commonUiState.value.isLoading
                    && lastVisible >= total - threshold) {
                    viewModel.loadTopicsNextPage()
                }
            }
    }

    // Clearing the error after showing it keeps the toast from being raised again on the next
    // recomposition.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    STitleBar(
        title = viewModel.courseName,
        onBackClick = goSystemBack,
        isLoading = commonUiState.isUiLoading,
        horizontalPadding = 0.dp,
        isScrollable = false
    ) {

        if (isDesktop()) {

            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                // The desktop list is left out entirely while the UI is loading, but the scrollbar
                // is still attached to the shared list state.
                if (!commonUiState.isUiLoading) {
                    LazyColumn(
                        modifier = Modifier.fillMaxWidth(),
                        state = listState
                    ) {
                        // Items with a null id are keyed by their position instead.
                        itemsIndexed(
                            items = topicsState.items,
                            key = { index, item -> item.id ?: index }
                        ) { index, item ->
                            SubCourseItem(index, item, viewModel, goTestListScreen)
                        }
                        // A spinner row follows the items while the paging state reports a page in
                        // progress.
                        if (topicsState.isLoading) {
                            item { LoadingRow() }
                        }
                        item { Spacer(modifier = Modifier.height(16.dp)) }
                    }
                }
                setDesktopScrollbar(listState, Modifier.align(Alignment.CenterEnd))
            }

        } else {

            // Unlike the desktop branch, this list stays composed during UI loading.
            LazyColumn(
                state = listState
            ) {
                itemsIndexed(
                    items = topicsState.items,
                    key = { index, item -> item.id ?: index }
                ) { index, item ->
                    SubCourseItem(index, item, viewModel, goTestListScreen)
                }
                if (topicsState.isLoading) {
                    item { LoadingRow() }
                }
                item { Spacer(modifier = Modifier.height(16.dp)) }
            }

        }
    }

    // Drawn after the title bar, so the centered message appears over the screen once loading ends
    // with no items.
    if (!commonUiState.isUiLoading && topicsState.items.isEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            STextView(text = "No chapters found")
        }
    }
}


/**
 * Wraps one topic in a transparent card. Every row except the first gets a divider. A null topic
 * id or name is passed on as an empty string.
 */
@Composable
private fun SubCourseItem(
    index: Int,
    item: SubCourseId,
    viewModel: TestTopicViewModel,
    goTestListScreen: (courseId:String, subCourseId:String, subCourseName:String) -> Unit
) {
    Card(
        modifier = Modifier.padding(0.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        val uri = item.image
        val title = item.subCourseName
        val testCount = item.tests
        val isDivider = index != 0
        STopicCardNew(
            title = title,
            image = uri,
            testCount = testCount,
            modifier = Modifier.padding(horizontal = 16.dp),
            shouldShowDivider = isDivider,
            onClick = { goTestListScreen.invoke(
                viewModel.courseId, item.id ?: "", item.subCourseName ?: ""
            ) }
        )
    }
}

/**
 * Full-width centered spinner with 12dp vertical padding, used as the trailing row while a page
 * loads.
 */
@Composable
private fun LoadingRow() {
    androidx.compose.foundation.layout.Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        contentAlignment = Alignment.Center
    ) { CircularProgress() }
}
