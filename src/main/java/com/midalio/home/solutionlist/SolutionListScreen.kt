/*
 * Renders a scrollable list of test solution cards from the view model's question bundle, inside a
 * title bar whose back button calls goSystemBack. The list and the desktop scrollbar share one
 * LazyListState, so the scrollbar tracks the list's position. Clicking a card hands goSolution and
 * the item to onSolutionClick. A String extension turns fill and drop placeholders into dotted
 * blanks for previews.
 */
package com.midalio.home.solutionlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.solutionlist.viewmodel.SolutionListViewModel
import com.selvario.models.content.StudyQuestionListResponse
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun SolutionListScreen(
    viewModel: SolutionListViewModel = koinViewModel(),
    goSolution: (String) -> Unit = {},
    goSystemBack: () -> Unit = {},
) {
    // Create a LazyListState to monitor scroll position
    val scrollState = rememberLazyListState()

    // Collection follows the lifecycle, and a null bundle falls back to an empty list, leaving
    // only the two spacers.
    val chapterTestQuestionsBundle by viewModel.chapterTestQuestionsBundle.collectAsStateWithLifecycle()

    STitleBar(
        title = "Test Solution",
        onBackClick = goSystemBack,
        isScrollable = false
    ) {

        Box(
            modifier = Modifier
        ) {
            LazyColumn(
                state = scrollState // Use the created scrollState
            ) {
                // The padding is added as list items so it scrolls with the cards.
                item {
                    Spacer(modifier = Modifier.height(10.dp))
                }
                // Keys must be unique within the list, so an item without an id is keyed by its
                // Int index, which cannot equal any String id, since Compose throws on a duplicate key.
                itemsIndexed(
                    chapterTestQuestionsBundle ?: emptyList<StudyQuestionListResponse>(),
                    key = { index, item -> item.id ?: index }) { index, item ->
                    Column(modifier = Modifier.clickable(onClick = onSolutionClick(goSolution, item))) {
                        // The card also receives the item's position in the list and the
                        // goSolution callback.
                        with(SolutionListCardContent(item, goSolution, index)) { Content() }
                    }
                }

                item {
                    Spacer(modifier = Modifier.height(40.dp))
                }
            }


            // Desktop scrollbar
            setDesktopScrollbar(
                scrollState = scrollState, modifier = Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}

/**
 * Every occurrence of either placeholder becomes the same padded dots, so "A [FILL] B [DROP]"
 * becomes "A  ...........  B  ........... ".
 */
fun String.toPreviewText(): String {
    return this.replace("[FILL]", " ........... ").replace("[DROP]", " ........... ")
}
