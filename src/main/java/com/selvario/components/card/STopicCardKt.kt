package com.selvario.components.card

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView

import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.right_arrow

import org.jetbrains.compose.resources.painterResource

// A tappable row with a title, an optional count, an optional leading icon,
// a trailing arrow and an optional divider at the bottom.

@Composable
fun SubCategoryItem(
    titleText: String,
    count: Int? = null,
    icon: Painter? = null,
    shouldShowDivider: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {}
){
    // The click modifier comes first, so the whole box, padding included, is tappable.
    Box(
        modifier = modifier
            .sClickable(onClick = onClick)
            .wrapContentHeight().fillMaxWidth()
    ) {
        Column(
            modifier = Modifier.align(Alignment.Center)
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // With no icon, the spacer is skipped too, so the title starts at the 12dp
                // padding.
                icon?.let { painter ->
                    SIconView(
                        painter = painter,
                        size = 32,
                        colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
                        modifier = Modifier.alpha(0.8f)
                    )
                    Spacer(Modifier.width(12.dp))
                }
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start,
                ) {
                    STextView(
                        text = titleText,
                        style = MaterialTheme.typography.headlineMedium.copy(
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        ),
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                }
                // Only null hides the count; zero still shows as "0".
                count?.let {
                    STextView(
                        text = count.toString(),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurface
                    )
                }
                // This gap is always present, so the arrow keeps 12dp from the count or title.
                Spacer(modifier = Modifier.width(12.dp))
                SIconView(
                    painterResource(Res.drawable.right_arrow),
                    size = 16
                )
            }
        }

        if (shouldShowDivider) {
            // Aligned to the box bottom, the divider overlays the row instead of adding height
            // below it.
            HorizontalDivider(
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f),
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(start = icon?.let { 72.dp } ?: 0.dp)
                    .fillMaxWidth(),
            )
        }
    }
}
