/*
 * Two private composables, both LazyItemScope extensions, build the dashboard's notice area: a
 * header with a "View more" link, and a swipeable carousel of notice pages with a dot indicator.
 * Both take DashboardViewModel; the carousel passes it and the navigation callback to
 * noticeBoardPage for each page. The caller owns the PagerState, which keeps the pager and the
 * indicator in step.
 */
package com.midalio.home.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.pager.PagerIndicator
import com.selvario.components.text.STextView
import com.selvario.home.dashboard.viewmodel.DashboardViewModel

// Header row of the notice board, shown only when there are notices.
@Composable
private fun LazyItemScope.noticeSection(
    viewModel: DashboardViewModel,
    goNoticeListScreen: (String) -> Unit
) {
    // A null response and an empty one both hide the header, so nothing is emitted for this list
    // item.
    if (!viewModel.noticeBoardResponse.value.isNullOrEmpty()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 12.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            STextView(
                "Notice",
                style = MaterialTheme.typography.labelLarge.copy(
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                ),
                modifier = Modifier.padding(start = 16.dp)
            )

            // Tapping passes the fixed title "Notice Board" to the navigation callback rather than
            // any id from the response.
            STextView(
                "View more",
                style = MaterialTheme.typography.labelLarge,
                modifier = Modifier
                    .padding(end = 16.dp)
                    .sClickable { goNoticeListScreen("Notice Board") },
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

@Composable
private fun LazyItemScope.noticeBoardCarousel(
    noticeBoardState: PagerState,
    viewModel: DashboardViewModel,
    goNoticeScreen: (String, Int) -> Unit
) {
    Column(
        modifier = Modifier.background(Color(0xFFFAF9FF)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each page gets its zero-based index; the number of pages comes from noticeBoardState,
        // not from this call.
        HorizontalPager(state = noticeBoardState) { page ->
            noticeBoardPage(viewModel, goNoticeScreen, page)
        }
        // Reads the same state as the pager, so it follows swipes; on the third of five pages it
        // receives 5 and 2.
        PagerIndicator(noticeBoardState.pageCount, noticeBoardState.currentPage)
    }
}
