/*
 * Lays out caller-supplied lazy grid items in adaptive columns with 16 dp gaps both ways, then
 * closes the list with one full-row spacer. Padding and scroll state come from the caller, and the
 * grid also insets itself for the soft keyboard.
 */
package com.selvario.components.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selvario.components.spacer.SSpacer

@Composable
fun SVerticalGrid(
    horizontalPadding: Dp = 0.dp,
    verticalPadding: Dp = 0.dp,
    state: LazyGridState = rememberLazyGridState(),
    content: (LazyGridScope.() -> Unit)? = null
) {
    // Without a content block nothing is composed, not even the trailing spacer.
    if(content != null) {
        // Adaptive(150.dp) fits as many columns of at least 150 dp as the width allows; at 340 dp
        // two fit, since 2×150+16 ≤ 340 while three need 482.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(150.dp), modifier = Modifier
                .fillMaxWidth()
                .imePadding()
                .padding(horizontal = horizontalPadding, vertical = verticalPadding),
            state = state,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            content = {
                content()
                // Full-width trailing item spanning the whole row
                item(span = { GridItemSpan(maxLineSpan) }) {
                    SSpacer()
                }
            })
    }
}
