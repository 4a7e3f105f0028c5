/*
 * Draws a centred row of page dots, each 8 dp tall. The current page's dot is 20 dp wide and in
 * the primary colour; the others are 8 dp wide and in the outline-variant colour.
 */
package com.selvario.components.pager

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** One dot per page, the current page's dot wider and in the primary colour. */
@Composable
fun PagerIndicator(pagerSize: Int, currentPage: Int) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A currentPage outside 0 until pagerSize matches no dot, so none is highlighted. A
        // pagerSize of zero or less draws an empty row.
        repeat(pagerSize) { page ->
            val selected = page == currentPage
            // Clipping to CircleShape rounds the ends of the 20 by 8 dp box into a pill and makes
            // the 8 by 8 dp box a circle.
            Box(
                modifier = Modifier
                    .height(8.dp)
                    .width(if (selected) 20.dp else 8.dp)
                    .clip(CircleShape)
                    .background(
                        if (selected) MaterialTheme.colorScheme.primary
                        else MaterialTheme.colorScheme.outlineVariant
                    )
            )
        }
    }
}
