/*
 * Builds a screen that shows a paged list of topic rows with a subject banner and video, test and
 * notes counts, in one of two layouts. On desktop a scrollable list sits beside a side panel
 * holding the banner and counts. Elsewhere a single scrolling list carries the banner, a divider
 * and the counts as leading rows above the topics. State comes from two flows on TopicViewModel,
 * collected with the lifecycle: commonUiState carries the loading flag and errors, and
 * topicsPagingState carries the items and paging flags, while banner text and counts are read
 * straight off view-model properties. One LazyListState serves both layouts, so a single effect
 * watching its visible rows can request the next page once the list's end is on screen.
 */
package com.midalio.home.topic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.koin.compose.viewmodel.koinViewModel

import norderio.videoplayer.util.isDesktop

import com.selvario.components.image.SImageViewAsync
import com.selvario.components.scrollbar.setDesktopScrollbar
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.topic.viewmodel.TopicViewModel

/**
 * Every value shown comes from viewModel, which defaults to the instance Koin supplies for the
 * current view-model owner. The navigation lambdas default to no-ops, so the screen can be
 * composed without wiring. goSecondScreen is passed down to each row builder, and goSystemBack
 * becomes the title bar's back action.
 */
@Composable
fun TopicScreen(
    viewModel: TopicViewModel = koinViewModel(),
    goResourceScreen: (
        courseId: String,
        topicId: String,
        name: String,
    ) -> Unit = { _, _, _ -> },
    goSubCategoryScreen: (
        courseId: String,
        name: String?,
    ) -> Unit = { _, _ -> },
    goVideoListScreen: (courseId: String, topicId: String?, name: String?) -> Unit = { _, _, _ -> },
    goSecondScreen: (courseId: String, subject: String, name: String, desc: String) -> Unit = { _, _, _, _ -> },
    goNotesListScreen: (topicId: String, topicName: String?, courseId: String?) -> Unit = { _, _, _ -> },
    goTestsListScreen: (topicId: String, topicName: String?, courseId: String?) -> Unit = { _, _, _ -> },
    goSystemBack: () -> Unit = {},
) {

    // Collection pauses while the lifecycle is below STARTED and the last value is kept. This
    // supplies isUiLoading, which gates most of the layout and the empty-state message, and error,
    // which feeds the toast.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()

    // Supplies items, isLoading and canLoadMore. Because it is a by-delegate, every read fetches
    // the State's current value, including the read inside the scroll collector below, rather than
    // a value captured when the effect started.
    val topicsPagingState by viewModel.topicsPagingState.collectAsStateWithLifecycle()

    // Shared by the desktop list, the mobile list, the desktop scrollbar and the paging effect. It
    // is remembered across recompositions, so the scroll position and the effect's key stay the
    // same while the screen is shown.
    val lazyListState = rememberLazyListState()


    // The key, lazyListState, stays the same object across recompositions, so the collector starts
    // once when the screen enters composition and is cancelled when it leaves. Only
    // visibleItemsInfo is read inside snapshotFlow, and snapshotFlow skips values equal to the
    // previous one. A change to canLoadMore or packageId alone therefore does not re-run the
    // check; it runs again only after the visible rows change, for example on a scroll or when
    // rows are added.
    LaunchedEffect(lazyListState) {
        // snapshotFlow emits again each time the set of visible rows changes. index is the row's
        // position in the whole list, header and footer rows included, so it is compared with
        // totalItemsCount.
        snapshotFlow { lazyListState.layoutInfo.visibleItemsInfo }.collect { it ->
            val totalItems = lazyListState.layoutInfo.totalItemsCount
            // With nothing laid out the index falls back to 0. Against a total of 0 the test below
            // becomes 0 >= -1, which is true.
            val lastVisibleItem = it.lastOrNull()?.index ?: 0
            // Example: 20 rows in total and the last visible one at index 19 gives 19 >= 19, so
            // the check passes whenever canLoadMore is also true.
            if (lastVisibleItem >= totalItems - 1 && topicsPagingState.canLoadMore) {
                // The next page is requested only when packageId holds a non-empty string. With
                // null or empty, reaching the end of the list does nothing.
                if (!viewModel.packageId.isNullOrEmpty()) {
                    // Runs inside the effect's coroutine rather than during composition, and can
                    // be called once per emission that passes both checks.
                    viewModel.loadTopicsNextPage()
                }
            }
        }
    }

    // Runs during composition whenever error is non-null. The toast is emitted and clearError is
    // called in the same pass, and once error reads null on later passes the block is skipped.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }



    // Progress is shown in the title bar while isUiLoading is true, which is why both layouts hide
    // their content during that time.
    STitleBar(
        title = "Contents",
        onBackClick = goSystemBack,
        isLoading = commonUiState.isUiLoading,
        horizontalPadding = 0.dp,
        isScrollable = false,
        content = {
            if (isDesktop()) {
                // Using a Box lets the scrollbar, added after the Row, overlay the right edge
                // through align(CenterEnd) instead of taking width of its own.
                Box(contentAlignment = Alignment.TopStart) {
                    // Splits the width by weight between the list (1f) and the side panel (0.4f).
                    // Of 1400dp, the list gets 1000dp and the panel 400dp.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // While isUiLoading is true the Row has no children at all, yet the
                        // scrollbar below is still composed against lazyListState.
                        if (!commonUiState.isUiLoading) {
                            // Topic rows come first, then an optional loading row, then a footer
                            // that is always last. DesktopSubCourseItem is called while the list
                            // is built and must return the per-row content lambda taking (index,
                            // item); it also receives the full items list and the paging state.
                            LazyColumn(
                                modifier = Modifier.weight(1f),
                                state = lazyListState
                            ) {

                                // Keys must be unique within a LazyColumn, so an item without an
                                // id is keyed by its Int index, which cannot equal any String id.
                                itemsIndexed(
                                    items = topicsPagingState.items ?: emptyList(),
                                    key = { index, it -> it.id ?: index },
                                    itemContent = DesktopSubCourseItem(
                                        items = topicsPagingState.items.orEmpty(),
                                        subCoursePagingState = topicsPagingState,
                                        viewModel = viewModel,
                                        goSecondScreen = goSecondScreen
                                    )
                                )

                                // While isLoading is true this row adds one to totalItemsCount,
                                // which moves the footer's index up by one.
                                if (topicsPagingState.isLoading) {
                                    this.item {
                                        LoadingItem()
                                    }
                                }

                                // With 20 topics and no loading row, the footer sits at index 20
                                // of 21 rows. The paging check in the effect therefore passes only
                                // once the footer itself is visible.
                                this.item {
                                    FooterItem()
                                }
                            }

                            // Side panel in its weighted share of the width. All of its content
                            // depends on items being non-empty, so it stays blank before the first
                            // page arrives or when the list is empty.
                            Column(
                                modifier = Modifier.weight(0.4f),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start,
                            ) {

                                if (!topicsPagingState.items.isNullOrEmpty()) {
                                    // The banner appears only when subjectImage is non-null and
                                    // non-empty; the count cards below are shown either way.
                                    if (!viewModel.subjectImage.isNullOrEmpty()) {
                                        // Children are stacked in order, so the gradient draws
                                        // over the image and the caption over both. All three
                                        // share the 200dp height.
                                        Box(
                                            modifier = Modifier
                                                .height(200.dp)
                                                .fillMaxWidth(),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // Sized explicitly to full width and 200dp, the same
                                            // as its parent, rather than through matchParentSize
                                            // as in the mobile banner.
                                            SImageViewAsync(
                                                viewModel.subjectImage,
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .height(200.dp),
                                            )
                                            // A startY of positive infinity puts the gradient's
                                            // start at the bottom edge, so the fade runs from 80%
                                            // black at the bottom to clear at y = 300. Both ends
                                            // are in pixels. At density 3 the 200dp box is 600px
                                            // tall, so the lower half is shaded and everything
                                            // above y = 300 stays clear.
                                            Box(
                                                modifier = Modifier
                                                    .height(200.dp)
                                                    .fillMaxWidth()
                                                    .background(
                                                        Brush.verticalGradient(
                                                            colors = listOf(
                                                                Color.Black.copy(alpha = 0.8f),
                                                                Color.Transparent
                                                            ),
                                                            startY = Float.POSITIVE_INFINITY,
                                                            endY = 300f
                                                        )
                                                    )

                                            )
                                            // Reads subjectName and contentCountFromResponse.value
                                            // on every composition. For a name of Physics and a
                                            // count of 12 it shows Physics (12 Chapters). The
                                            // white caption sits at the bottom-left, where the
                                            // gradient is darkest.
                                            STextView(
                                                text = "${viewModel.subjectName} (${viewModel.contentCountFromResponse.value} Chapters)",
                                                modifier = Modifier
                                                    .align(Alignment.BottomStart)
                                                    .padding(start = 16.dp, bottom = 8.dp),
                                                style = MaterialTheme.typography.titleMedium.copy(
                                                    fontSize = 16.sp,
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                color = Color.White
                                            )
                                        }
                                    }

                                    // A Spacer has no size of its own, so the 24dp top padding is
                                    // its whole height. That leaves a 24dp gap above the count
                                    // cards.
                                    Spacer(
                                        modifier = Modifier.padding(
                                            top = 24.dp
                                        )
                                    )


                                    // Three cards share the width equally after the 16dp side
                                    // padding and two 16dp gaps. A 400dp row leaves 400 - 32 - 32
                                    // = 336dp, so each card is 112dp wide.
                                    Row(
                                        modifier = Modifier
                                            .padding(
                                                bottom = 12.dp
                                            )
                                            .padding(
                                                horizontal = 16.dp
                                            )
                                            .fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(
                                            16.dp
                                        ),
                                        verticalAlignment = Alignment.Top,
                                    ) {

                                        // Card is used without onClick, so these count cards are
                                        // display-only. The same card is repeated for Tests and
                                        // Notes, with only the label and the count source changed.
                                        Card(
                                            modifier = Modifier
                                                .weight(
                                                    1f
                                                )
                                                .height(
                                                    60.dp
                                                ),
                                            colors = CardDefaults.cardColors().copy(
                                                containerColor = MaterialTheme.colorScheme.surfaceContainer
                                            )
                                        ) {
                                            // Filling the fixed 60dp card lets Arrangement.Center
                                            // place the label and number in the vertical middle,
                                            // 12dp in from the start edge.
                                            Column(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .padding(start = 12.dp),
                                                verticalArrangement = Arrangement.Center,
                                                horizontalAlignment = Alignment.Start,
                                            ) {
                                                STextView(
                                                    text = "Videos",
                                                    style = MaterialTheme.typography.titleMedium.copy(
                                                        fontWeight = FontWeight.Bold,
                                                        letterSpacing = 0.sp
                                                    ),
                                                    modifier = Modifier.alpha(0.8f),
                                                )
                                                // The count is read as .value on each composition
                                                // and shown with toString, so a count of 0 renders
                                                // as 0 rather than being hidden.
                                                STextView(
                                                    text = viewModel.videoCountFromResponse.value.toString(),
                                                    style = MaterialTheme.typography.titleSmall.copy(
                                                        fontWeight = FontWeight.Bold,
                                                        letterSpacing = 0.sp
                                                    ),
                                                    modifier = Modifier.alpha(0.8f),
                                                )
                                            }
                                        }

                                        Card(
                                            modifier = Modifier
                                                .weight(
                                                    1f
                                                )
                                                .height(
                                                    60.dp
                                                ),
                                            colors = CardDefaults.cardColors().copy(
                                                containerColor = MaterialTheme.colorScheme.surfaceContainer
                                            )
                                        ) {
                                            Column(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .padding(start = 12.dp),
                                                verticalArrangement = Arrangement.Center,
                                                horizontalAlignment = Alignment.Start,
                                            ) {
                                                STextView(
                                                    text = "Tests",
                                                    style = MaterialTheme.typography.titleMedium.copy(
                                                        fontWeight = FontWeight.Bold,
                                                        letterSpacing = 0.sp
                                                    ),
                                                    modifier = Modifier.alpha(0.8f),
                                                )
                                                // Same pattern as the video count, reading
                                                // testCountFromResponse.
                                                STextView(
                                                    text = viewModel.testCountFromResponse.value.toString(),
                                                    style = MaterialTheme.typography.titleSmall.copy(
                                                        fontWeight = FontWeight.Bold,
                                                        letterSpacing = 0.sp
                                                    ),
                                                    modifier = Modifier.alpha(0.8f),
                                                )
                                            }
                                        }

                                        Card(
                                            modifier = Modifier
                                                .weight(
                                                    1f
                                                )
                                                .height(
                                                    60.dp
                                                ),
                                            colors = CardDefaults.cardColors().copy(
                                                containerColor = MaterialTheme.colorScheme.surfaceContainer
                                            )
                                        ) {
                                            Column(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .padding(start = 12.dp),
                                                verticalArrangement = Arrangement.Center,
                                                horizontalAlignment = Alignment.Start,
                                            ) {
                                                STextView(
                                                    text = "Notes",
                                                    style = MaterialTheme.typography.titleMedium.copy(
                                                        fontWeight = FontWeight.Bold,
                                                        letterSpacing = 0.sp
                                                    ),
                                                    modifier = Modifier.alpha(0.8f),
                                                )
                                                // Same pattern again, reading
                                                // notesCountFromResponse.
                                                STextView(
                                                    text = viewModel.notesCountFromResponse.value.toString(),
                                                    style = MaterialTheme.typography.titleSmall.copy(
                                                        fontWeight = FontWeight.Bold,
                                                        letterSpacing = 0.sp
                                                    ),
                                                    modifier = Modifier.alpha(0.8f),
                                                )
                                            }
                                        }


                                    }
                                }
                            }






                        }
                    }

                    // Placed outside the isUiLoading check and aligned to CenterEnd of the Box.
                    // Since the Row fills the Box, the scrollbar overlays the Box's right edge
                    // rather than the list's own edge, while reading the same lazyListState the
                    // list scrolls with.
                    setDesktopScrollbar(
                        scrollState = lazyListState,
                        modifier = Modifier
                            .align(Alignment.CenterEnd),
                    )
                }
            } else {
                // Mobile layout. The banner, divider and counts are added as leading items of this
                // same LazyColumn, so they scroll away with the topics and push every topic row's
                // index up by the number of header items.
                LazyColumn(
                    state = lazyListState
                ) {
                    // Here only the header items are gated on isUiLoading. The topic rows, loading
                    // row and footer below are added regardless.
                    if (!commonUiState.isUiLoading) {

                        // Header items also need a non-empty items list. Before the first page, or
                        // with no topics, the list holds at most the loading row and the footer.
                        if (!topicsPagingState.items.isNullOrEmpty()) {

                            if (!viewModel.subjectImage.isNullOrEmpty()) {
                                // The banner is a single item present only when subjectImage is
                                // non-empty, so the header has either two items or three.
                                this.item {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(200.dp)
                                            .widthIn(max = 300.dp),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        // matchParentSize sizes the image, and the gradient after
                                        // it, to the Box once the Box is measured, so both follow
                                        // its 200dp height.
                                        SImageViewAsync(
                                            viewModel.subjectImage,
                                            modifier = Modifier.matchParentSize()
                                        )
                                        // Same fade as the desktop banner: 80% black at the bottom
                                        // edge, clear from y = 300 pixels upward.
                                        Box(
                                            modifier = Modifier
                                                .matchParentSize()
                                                .background(
                                                    Brush.verticalGradient(
                                                        colors = listOf(
                                                            Color.Black.copy(alpha = 0.8f),
                                                            Color.Transparent
                                                        ),
                                                        startY = Float.POSITIVE_INFINITY,
                                                        endY = 300f
                                                    )
                                                )
                                        )

                                        // Same caption text as the desktop banner, placed at the
                                        // bottom-left over the darkest part of the gradient.
                                        STextView(
                                            text = "${viewModel.subjectName} (${viewModel.contentCountFromResponse.value} Chapters)",
                                            modifier = Modifier
                                                .align(Alignment.BottomStart)
                                                .padding(start = 16.dp, bottom = 8.dp),
                                            style = MaterialTheme.typography.titleMedium.copy(
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.Bold,
                                                letterSpacing = 0.sp
                                            ),
                                            color = Color.White
                                        )
                                    }
                                }
                            }



                            // The divider is its own item, sitting between the optional banner and
                            // the count row.
                            this.item {
                                SectionDivider()
                            }

                            // The count row is a single item. Unlike the desktop row it has no
                            // fillMaxWidth, and each card again takes an equal weighted share.
                            this.item {
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = 12.dp)
                                        .padding(horizontal = 16.dp),
                                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    Card(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(60.dp),
                                        colors = CardDefaults.cardColors().copy(
                                            containerColor = MaterialTheme.colorScheme.surfaceContainer
                                        )
                                    ) {
                                        Column(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(start = 12.dp),
                                            verticalArrangement = Arrangement.Center,
                                            horizontalAlignment = Alignment.Start,
                                        ) {
                                            STextView(
                                                text = "Videos",
                                                style = MaterialTheme.typography.titleMedium.copy(
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                modifier = Modifier.alpha(0.8f),
                                            )
                                            STextView(
                                                text = viewModel.videoCountFromResponse.value.toString(),
                                                style = MaterialTheme.typography.titleSmall.copy(
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                modifier = Modifier.alpha(0.8f),
                                            )
                                        }
                                    }

                                    Card(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(60.dp),
                                        colors = CardDefaults.cardColors().copy(
                                            containerColor = MaterialTheme.colorScheme.surfaceContainer
                                        )
                                    ) {
                                        Column(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(start = 12.dp),
                                            verticalArrangement = Arrangement.Center,
                                            horizontalAlignment = Alignment.Start,
                                        ) {
                                            STextView(
                                                text = "Tests",
                                                style = MaterialTheme.typography.titleMedium.copy(
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                modifier = Modifier.alpha(0.8f),
                                            )
                                            STextView(
                                                text = viewModel.testCountFromResponse.value.toString(),
                                                style = MaterialTheme.typography.titleSmall.copy(
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                modifier = Modifier.alpha(0.8f),
                                            )
                                        }
                                    }

                                    Card(
                                        modifier = Modifier
                                            .weight(1f)
                                            .height(60.dp),
                                        colors = CardDefaults.cardColors().copy(
                                            containerColor = MaterialTheme.colorScheme.surfaceContainer
                                        )
                                    ) {
                                        Column(
                                            modifier = Modifier
                                                .fillMaxSize()
                                                .padding(start = 12.dp),
                                            verticalArrangement = Arrangement.Center,
                                            horizontalAlignment = Alignment.Start,
                                        ) {
                                            STextView(
                                                text = "Notes",
                                                style = MaterialTheme.typography.titleMedium.copy(
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                modifier = Modifier.alpha(0.8f),
                                            )
                                            STextView(
                                                text = viewModel.notesCountFromResponse.value.toString(),
                                                style = MaterialTheme.typography.titleSmall.copy(
                                                    fontWeight = FontWeight.Bold,
                                                    letterSpacing = 0.sp
                                                ),
                                                modifier = Modifier.alpha(0.8f),
                                            )
                                        }
                                    }
                                }
                            }

                        }

                    }

                    // Unlike the desktop branch, topic rows are added even while isUiLoading is
                    // true. SubCourseItem, like its desktop counterpart, is called once while the
                    // list is built and must return the per-row content lambda. Keys follow the
                    // same id-or-index rule.
                    itemsIndexed(
                        items = topicsPagingState.items ?: emptyList(),
                        key = { index, it -> it.id ?: index },
                        itemContent = SubCourseItem(
                            items = topicsPagingState.items.orEmpty(),
                            subCoursePagingState = topicsPagingState,
                            viewModel = viewModel,
                            goSecondScreen = goSecondScreen
                        )
                    )

                    // Present while isLoading is true. It adds one to totalItemsCount, the number
                    // the paging check compares against.
                    if (topicsPagingState.isLoading) {
                        this.item {
                            LoadingItem()
                        }
                    }


                    // The footer is always the last item. With a banner, divider, count row and 20
                    // topics there are 24 rows, indexed 0 to 23, so the paging check passes once
                    // index 23, the footer, is visible.
                    this.item {
                        FooterItem()
                    }

                }
            }

        }
    )


    // The empty-state message is emitted after STitleBar at the top level of TopicScreen rather
    // than inside the title bar's content, so its placement depends on the parent that hosts the
    // screen.
    if (!commonUiState.isUiLoading) {
        // isNullOrEmpty treats a null list and an empty list alike, matching the conditions that
        // hide the side panel and the mobile header items.
        if (topicsPagingState.items.isNullOrEmpty()) {
            Box(
                Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                // fillMaxSize with Alignment.Center puts the text in the middle of whatever space
                // the parent gives the Box.
                STextView(
                    text = "No Chapters Found"
                )
            }
        }
    }

}
