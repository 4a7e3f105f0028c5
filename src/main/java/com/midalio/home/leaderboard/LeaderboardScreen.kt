/*
 * Shows a paged leaderboard from LeaderboardViewModel: it collects the shared UI state and the
 * paging state, then renders a header row, one row per ranked student and a bottom spacer inside a
 * title bar. A scroll watcher asks the view model for the next page once the row keyed by the
 * paging state's lastLoadedId becomes visible. Any error is shown as a toast and then cleared on
 * the view model. When the item list is empty and nothing is loading, a centered message is drawn
 * in place of the rows.
 */
package com.midalio.home.leaderboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil3.compose.AsyncImage
import org.jetbrains.compose.resources.painterResource
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.leader_board
import com.selvario.components.dimens.SDP_10
import com.selvario.components.image.SImageView
import com.selvario.components.spacer.SSpacer
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.leaderboard.LeaderboardViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun LeaderboardScreen(
    viewModel: LeaderboardViewModel = koinViewModel(),
    goSystemBack: () -> Unit = {},
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes made in the
    // background show up only when the screen returns.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val leaderboardPagingState by viewModel.leaderboardPagingState.collectAsStateWithLifecycle()

    val lazyListState = rememberLazyListState()
    // Watches the visible items to request the next page
    LaunchedEffect(lazyListState) {
        // snapshotFlow emits again each time the set of laid-out visible items changes, so
        // scrolling drives the check below.
        snapshotFlow {
            lazyListState.layoutInfo.visibleItemsInfo
        }.collect {
            // Fires when the row keyed by lastLoadedId is on screen and no page is loading. Reading
            // leaderboardPagingState here gets the current state, so a newly loaded page moves the
            // trigger row.
            if (leaderboardPagingState.canLoadMore && it.any { it.key == leaderboardPagingState.lastLoadedId }) {
                viewModel.loadTopicsNextPage()
            }
        }
    }

    // The toast is requested only while error is non-null, and clearError runs in the same pass,
    // so each error is shown for the composition that first sees it.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }

    STitleBar(
        onBackClick = goSystemBack,
        title = "Leaderboard",
        isLoading = commonUiState.isUiLoading,
        isScrollable = false
    ) {
        LazyColumn(
            state = lazyListState
        ) {
            // The header is the first list item, so it scrolls away with the rows rather than
            // staying pinned.
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SImageView(
                        modifier = Modifier.size(24.dp),
                        painter = painterResource(Res.drawable.leader_board)
                    )
                    SSpacer(width = SDP_10)
                    STextView(text = "Rank")

                    // The weighted spacer takes all spare width and pushes the Points label to the
                    // right edge.
                    Spacer(modifier = Modifier.weight(1f))

                    SImageView(
                        modifier = Modifier.size(24.dp),
                        painter = painterResource(Res.drawable.leader_board)
                    )
                    SSpacer(width = SDP_10)
                    STextView(
                        text = "Points",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }

            // Keys are item ids, which lets the scroll watcher compare visible keys against
            // lastLoadedId.
            itemsIndexed(
                items = leaderboardPagingState.items,
                key = { i, item -> item.id ?: "" }
            ) { index, item ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This index shadows the lambda's index. The rank is the 1-based position of
                    // the first item with this id; for example, the third item with a unique id
                    // shows 3.
                    val index =
                        leaderboardPagingState.items.indexOfFirst { pr -> pr.id == item.id } + 1
                    STextView(
                        text = index.toString()
                    )
                    SSpacer(width = SDP_10)
                    // The avatar is cropped into a 36dp circle and has no content description.
                    AsyncImage(
                        modifier = Modifier
                            .size(36.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                        model = item.student?.profileImage,
                        contentDescription = null
                    )
                    SSpacer(width = SDP_10)
                    // The name takes the remaining width and wraps to two lines at most, so long
                    // names never push the points column off screen.
                    STextView(
                        text = item.student?.fullName ?: "",
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f)
                    )

                    SSpacer(width = SDP_10)
                    // A null total prints as an empty string rather than a number.
                    STextView(
                        text = item.totalMarksObtained?.toString() ?: "",
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
                HorizontalDivider()
            }

            item {
                // Leaves 84dp of empty space after the last row.
                SSpacer(height = 84.dp)
            }
        }
    }

    // This box comes after the title bar, so it draws over it. It appears only when loading has
    // finished, which keeps "No Rankers Found" hidden during the first fetch.
    if (leaderboardPagingState.items.isEmpty()) {
        if (!commonUiState.isUiLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                STextView(text = "No Rankers Found")
            }
        }
    }
}
