package com.midalio.home.test

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.midalio.home.categories.newsecond.components.SubjectiveTestTabsContent
import com.selvario.components.text.STextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun SubjectiveTestIndicator(
    selectedTabIndex: State<Int>,
    tabPositions: List<TabPosition>
) {
    // selectedTabIndex.value must be a valid index into tabPositions, or this lookup throws.
    // Reading the State here recomposes the indicator when the selection changes.
    val currentPosition = tabPositions[selectedTabIndex.value]

    Box(
        modifier = with(TabRowDefaults) { Modifier.tabIndicatorOffset(currentPosition) }
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .height(36.dp)
            .width(currentPosition.contentWidth)
            // Corner size given in percent
            .clip(RoundedCornerShape(12))
            .background(Color(0xFF1A1F35))
    )
}

@Composable
private fun SubjectiveTestTabs(
    scope: CoroutineScope,
    pagerState: PagerState,
    selectedTabIndex: State<Int>
) {
    SubjectiveTestTabsContent.entries.forEachIndexed { index, tabItem ->
        val tabModifier = Modifier.zIndex(6f)
        val isSelected = selectedTabIndex.value == index
        // Remembered by call position inside the loop, so each tab keeps its own source while the
        // entry count stays fixed.
        val interactionSource = remember { MutableInteractionSource() }
        // Keyed on scope, pagerState and tabItem so the same click lambda is reused across
        // recompositions. The target page is tabItem.ordinal, so pager pages must follow the
        // enum's declaration order.
        val onClick: () -> Unit = remember(scope, pagerState, tabItem) {
            {
                scope.launch {
                    pagerState.animateScrollToPage(tabItem.ordinal)
                }
            }
        }
        Tab(
            selected = isSelected,
            onClick = onClick,
            modifier = tabModifier,
            interactionSource = interactionSource
        ) {
            SubjectiveTestTabLabel(
                tabItem = tabItem,
                index = index,
                selectedTabIndex = selectedTabIndex
            )
        }
    }
}

@Composable
private fun ColumnScope.SubjectiveTestTabLabel(
    tabItem: SubjectiveTestTabsContent,
    index: Int,
    selectedTabIndex: State<Int>
) {
    Box(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // White on the selected tab contrasts with the indicator's dark fill.
        val textColor = if (selectedTabIndex.value == index) {
            Color.White
        } else {
            MaterialTheme.colorScheme.onSurface
        }
        STextView(
            text = tabItem.title,
            color = textColor
        )
    }
}
