/*
 * Builds item lambdas for a lazy chapter list instead of composing rows directly. SubCourseItem
 * returns a LazyItemScope lambda that draws an STopicCard for each index. It reads expansion from
 * TopicViewModel's map by index and toggles it there on tap. The divider is also shown under the
 * last row while the paging state can load more. The three content rows pass "video", "notes" or
 * "test" as the last argument, and DesktopSubCourseItem returns the very same lambda.
 */
package com.midalio.home.topic

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.card.STopicCard
import com.selvario.components.progress.CircularProgress
import com.selvario.models.PagingState
import com.selvario.models.home.SubCourseId
import com.selvario.home.ui.topic.viewmodel.TopicViewModel

/**
 * A chapter row of the package: a tap opens or closes it, and its Videos, Notes and Tests rows open the chapter
 * (NewCategorySecond) on that kind of content.
 */
fun SubCourseItem(
    items: List<SubCourseId>,
    subCoursePagingState: PagingState<SubCourseId>,
    viewModel: TopicViewModel,
    goSecondScreen: (courseId: String, subject: String, name: String, desc: String) -> Unit,
): @Composable LazyItemScope.(index: Int, item: SubCourseId) -> Unit = { index, item ->
    STopicCard(
        title = item.subCourseName,
        image = item.image,
        videoCount = item.videos,
        notesCount = item.notes,
        testCount = item.tests,
        isExpanded = viewModel.expandedStatesChapters[index] == true,
        modifier = Modifier.padding(horizontal = 16.dp),
        shouldShowDivider = index < items.lastIndex || subCoursePagingState.canLoadMore,
        onClick = { viewModel.toggleExpandedState(index) },
        onVideoClick = { goSecondScreen(item.courseId, item.id, item.subCourseName, "video") },
        onNotesClick = { goSecondScreen(item.courseId, item.id, item.subCourseName, "notes") },
        onTestsClick = { goSecondScreen(item.courseId, item.id, item.subCourseName, "test") },
    )
}

/** The desktop's chapter row: the same card as elsewhere. */
fun DesktopSubCourseItem(
    items: List<SubCourseId>,
    subCoursePagingState: PagingState<SubCourseId>,
    viewModel: TopicViewModel,
    goSecondScreen: (courseId: String, subject: String, name: String, desc: String) -> Unit,
): @Composable LazyItemScope.(index: Int, item: SubCourseId) -> Unit =
    SubCourseItem(items, subCoursePagingState, viewModel, goSecondScreen)

/** The row shown while the next page loads. */
@Composable
fun LoadingItem() {
    // The spinner is centred across the full width, with 12 dp padding around it.
    Box(Modifier.fillMaxWidth().padding(12.dp), contentAlignment = Alignment.Center) { CircularProgress() }
}

/** Room under the last row. */
@Composable
fun FooterItem() {
    // A fixed 48 dp gap that draws nothing.
    Spacer(Modifier.height(48.dp))
}

@Composable
fun SectionDivider() {
    // A full-width divider with 12 dp of space above and below.
    HorizontalDivider(Modifier.padding(vertical = 12.dp))
}
