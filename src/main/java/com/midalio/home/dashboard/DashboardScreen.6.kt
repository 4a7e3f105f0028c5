/*
 * Builds the dashboard screen as a Scaffold whose top app bar shows a logo, a title and a menu
 * icon above a lazy list with two items. Data comes from the view model: suggestedCaseLawResponse
 * decides whether a section heading appears, and topReviews sets both the pager's page count and
 * the content of each page. The pager state is created once in DashboardScreen and passed into
 * ReviewsPagerItem, so the pager and its page indicator read the same current page and page count.
 */
package com.midalio.home.dashboard

import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.staggeredgrid.rememberLazyStaggeredGridState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import coil.size.Size
import com.midalio.home.R
import com.midalio.home.description.component.ReviewCard
import com.selvario.components.pager.PagerIndicator
import com.selvario.components.text.STextView
import com.selvario.home.dashboard.viewmodel.DashboardViewModel
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun DashboardScreen(
    modifier: Modifier = Modifier,
    viewModel: DashboardViewModel,
    coroutineScope: CoroutineScope = rememberCoroutineScope(),
) {
    val context = LocalContext.current
    // The pinned behavior keeps the bar on screen while the list scrolls. Its nested scroll
    // connection, attached to the Scaffold below, is what lets scroll events from the LazyColumn
    // reach the bar.
    val scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState())
    val topHeaderLazyState = rememberLazyStaggeredGridState()
    // The page count is a lambda, so the pager reads it again instead of fixing it at creation.
    // For example, a topReviews list of 3 gives pages 0 to 2, while a null list gives 0 pages, so
    // the pager shows nothing.
    val pagerState = rememberPagerState(pageCount = {
        viewModel.topReviews.value?.size ?: 0
    })

    // The nested scroll modifier sits on the Scaffold so scrolling in the content, which is a
    // descendant, reaches the top bar's scroll behavior.
    Scaffold(
        modifier = modifier
            .nestedScroll(scrollBehavior.nestedScrollConnection)
            .fillMaxSize(),
        topBar = {
            TopAppBar(
                modifier = Modifier
                    .fillMaxWidth(),
                title = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Spacer(modifier = Modifier.width(12.dp))
                        // Coil loads the drawable at its original pixel size with a crossfade. The
                        // fixed width combined with aspectRatio sets the height, so the title row
                        // keeps its layout before the image finishes loading.
                        AsyncImage(
                            model = ImageRequest.Builder(context)
                                .data(R.drawable.ic_lex_nepal)
                                .crossfade(true)
                                .size(Size.ORIGINAL)
                                .build(),
                            modifier = Modifier
                                .width(28.dp)
                                .aspectRatio(.8226f),
                            contentDescription = "casefile logo",
                            contentScale = ContentScale.Fit,
                            onState = { state ->

                            },
                            alignment = Alignment.Center,
                            filterQuality = FilterQuality.Medium
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The title is drawn in the theme background color, which matches the
                        // titleContentColor given to the bar below, so it contrasts with the
                        // primary-colored container.
                        Text(
                            text = "Casefile",
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontWeight = FontWeight.Light,
                                fontSize = 20.sp
                            ),
                            textAlign = TextAlign.Center,
                            color = MaterialTheme.colorScheme.background,
                        )
                    }
                },
                colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                    containerColor = MaterialTheme.colorScheme.primary,
                    titleContentColor = MaterialTheme.colorScheme.background,
                ),
                navigationIcon = {
                    IconButton(onClick = { }) {
                        Icon(
                            imageVector = Icons.Filled.Menu,
                            contentDescription = "Localized description",
                            tint = MaterialTheme.colorScheme.background,
                        )
                    }
                },
                scrollBehavior = scrollBehavior,
            )
        }
    )
    { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
        ) {

            // Each part of the dashboard is its own lazy item, so it is composed only when it
            // scrolls into view.
            item {
                SuccessStoriesItem(
                    viewModel = viewModel
                )
            }

            item {
                // The same pagerState created at the top is passed in here, so the page count the
                // pager uses comes from the topReviews lambda above.
                ReviewsPagerItem(viewModel, pagerState)
            }
        }
    }
}

/**
 * Shows the success stories heading row. When the view model has no suggested case law, it emits
 * nothing at all.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LazyItemScope.SuccessStoriesItem(
    viewModel: DashboardViewModel
) {
    val data = viewModel.suggestedCaseLawResponse.value
    // A null list and an empty list are treated the same. In both cases the item has no content
    // and takes up zero height in the list.
    if (!data.isNullOrEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            STextView(
                text = "Studyhall Success Stories",
                modifier = Modifier.padding(start = 16.dp),
                style = MaterialTheme.typography.labelLarge.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
            )
        }
    }
}


@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun LazyItemScope.ReviewsPagerItem(viewModel: DashboardViewModel, pagerState: PagerState) {
    // The spring has no bounce, so when pages of different heights swap in, the column changes
    // height smoothly without overshooting.
    Column(
        modifier = Modifier
            .background(Color(0xFFFAF9FF))
            .animateContentSize(
                animationSpec = spring(
                    dampingRatio = Spring.DampingRatioNoBouncy,
                    stiffness = Spring.StiffnessMedium
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each page index the pager supplies goes to ReviewPage, which looks up that index in the
        // same topReviews list that set the page count.
        HorizontalPager(
            state = pagerState
        ) { page ->
            ReviewPage(viewModel, page)
        }
        // The indicator reads pageCount and currentPage from the shared state. With 3 pages and
        // the pager settled on the second one, it gets a size of 3 and a current page of 1.
        PagerIndicator(
            pagerSize = pagerState.pageCount,
            currentPage = pagerState.currentPage
        )
    }
}

@OptIn(
    ExperimentalFoundationApi::class,
    ExperimentalFoundationApi::class
)
@Composable
private fun PagerScope.ReviewPage(viewModel: DashboardViewModel, page: Int) {
    // The page index is always below the list size, because the pager's page count comes from this
    // same list. If topReviews is null, data is null, and that null is passed on to ReviewCard.
    val data = viewModel.topReviews.value?.get(page)
    ReviewCard(
        topReviews = data,
    ) {}
}
