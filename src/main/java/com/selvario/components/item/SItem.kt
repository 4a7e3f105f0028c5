/*
 * Draws a tappable list row at least 60dp tall: an optional leading icon, then a title with an
 * optional caption (or a spinner while loading), an optional trailing arrow, and an optional
 * divider along the bottom. The outer Box stacks the centred row and the divider, which is pinned
 * to the bottom edge. The isLoading flag does three things: it swaps the text for the spinner,
 * hides the arrow and blocks clicks. Whether an icon is given sets both the spacer after it and
 * how far the divider is indented.
 */
package com.selvario.components.item

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import com.selvario.components.icon.SIconView
import com.selvario.components.modifiers.clickable.sClickable
import com.selvario.components.text.STextView
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.right_arrow
import org.jetbrains.compose.resources.painterResource

/**
 * The modifier is applied only to the outer Box, ahead of the click handling and minimum height.
 * The inner parts are not affected by it. iconSize is passed as-is to the leading SIconView only.
 */
@Composable
fun SItem(
    titleText: String,
    caption: String? = null,
    icon: Painter? = null,
    isLoading: Boolean = false,
    iconSize: Int = 16,
    shouldShowDivider: Boolean = true,
    showTrailingIcon: Boolean = true,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
){
    // The caller's modifier comes first in the chain, so padding or size set there wraps around
    // the clickable, 60dp-minimum area.
    Box(
        modifier = modifier
            .sClickable {
                // Clicks are ignored while the item is loading
                if(!isLoading){

                    onClick()
                }
            }.heightIn(min = 60.dp)
            .fillMaxWidth()) {
        Column(
            modifier = Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center
        ) {

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With an icon, the text or spinner starts after the icon plus a 24dp gap. Without
                // one, it starts at the row's left edge.
                if(icon!=null) {
                    SIconView(
                        painter = icon,
                        size = iconSize,
                    )
                    Spacer(modifier = Modifier.width(24.dp))
                }

                // The spinner column takes weight 1f, so it fills the width the text would use.
                // The else branch also holds the arrow, so no arrow is shown while loading,
                // whatever showTrailingIcon is.
                if(isLoading) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier
                                .size(24.dp),
                            color = MaterialTheme.colorScheme.onBackground,
                            trackColor = MaterialTheme.colorScheme.onBackground.copy(alpha= .2f)
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                    ) {
                        STextView(
                            text = titleText,
                            textStyle = MaterialTheme.typography.labelMedium,
                        )
                        // Only null hides the caption line. An empty string still adds a second
                        // STextView.
                        if (caption != null) {
                            STextView(
                                text = caption,
                                textStyle = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onBackground.copy(alpha = .7f)
                            )
                        }
                    }

                    // No size is passed, so SIconView's own default applies to the arrow.
                    if (showTrailingIcon) SIconView(
                        painter = painterResource(Res.drawable.right_arrow),
                    )
                }
            }
        }
        // The divider sits on the Box's bottom edge, over the row, so it does not add height. Its
        // start inset is fixed at 40dp, which equals the default iconSize of 16 plus the 24dp
        // spacer.
        if(shouldShowDivider)
        HorizontalDivider(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(start = if (icon == null) 0.dp else 40.dp)
                .fillMaxWidth(),
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha= .5f)
        )
    }
}
