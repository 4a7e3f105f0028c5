/*
 * Animates the pager to the page at the tab's enum ordinal, so the tab order must match the page
 * order.
 */
package com.midalio.home.testlist

import androidx.compose.foundation.pager.PagerState
import com.midalio.home.categories.newsecond.components.TestTabsContent

internal suspend fun scrollToCurrentTab(
    pagerState: PagerState,
    currentTab: TestTabsContent
) {
    pagerState.animateScrollToPage(currentTab.ordinal)
}
