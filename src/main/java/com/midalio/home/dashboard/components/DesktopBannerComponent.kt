/*
 * Shows banners in a horizontal row of fixed-width cards that moves forward one card every three
 * seconds and snaps back to the first card once it can't scroll further. The input is repeated
 * into a ten-item list, and each item is drawn by BannerSection with a single banner.
 */
package com.midalio.home.dashboard.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.selvario.models.home.BannerResponseWrapper
import kotlinx.coroutines.delay

@Composable
fun DesktopBannerSection(
    banners: List<BannerResponseWrapper>,
    onBannerClick: (String, String?) -> Unit,
    modifier: Modifier = Modifier
) {
    val listState = rememberLazyListState()
    val bannerWidth = 400.dp
    val gapWidth = 0.dp
    val scrollIntervalMs = 3000L

    val itemWidthPx = with(LocalDensity.current) { (bannerWidth + gapWidth).roundToPx() }

    // Repeat the banners to a fixed length so the row can keep auto-scrolling forward
    val infiniteBanners = remember(banners) {
        // Indices wrap by modulo, so three banners A, B, C give A, B, C, A, B, C, A, B, C, A. An
        // empty input gives an empty list, which avoids a modulo by zero.
        if (banners.isEmpty()) emptyList() else List(10) { banners[it % banners.size] }
    }

    // Keyed on the count only, so a list with a new size restarts the loop from item 0, while one
    // with the same size keeps it running.
    LaunchedEffect(banners.size) {
        listState.scrollToItem(0)
        while (true) {
            delay(scrollIntervalMs)
            if (listState.canScrollForward) {
                listState.animateScrollToItem(index = listState.firstVisibleItemIndex + 1)
            } else {
                listState.scrollToItem(0)
            }
        }
    }

    LazyRow(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(max = 250.dp),
        state = listState,
        contentPadding = PaddingValues(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(gapWidth)
    ) {
        items(infiniteBanners.size) { index ->
            val banner = infiniteBanners[index]
            // Wrapping one banner in a list makes each row item a single 16:9 card.
            BannerSection(
                banners = listOf(banner),
                onBannerClick = onBannerClick,
                modifier = Modifier
                    .width(bannerWidth)
                    .heightIn(max = 250.dp)
                    .aspectRatio(16f / 9f)
                    .clip(RoundedCornerShape(8.dp))
            )
        }
    }
}
