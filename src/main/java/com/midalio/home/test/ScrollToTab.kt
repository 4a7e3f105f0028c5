/*
 * Animates the pager to the page that matches a tab.
 */
package com.midalio.home.test

import androidx.compose.foundation.pager.PagerState
import com.midalio.home.categories.newsecond.components.SubjectiveTestTabsContent

/**
 * Scrolls the pager to the specified tab
 */
internal suspend fun scrollToTab(pagerState: PagerState, currentTab: SubjectiveTestTabsContent) {
    // Relies on tab enum order matching pager page order, so ordinal 2 scrolls to page 2.
    pagerState.animateScrollToPage(
        page = currentTab.ordinal
    )
}
