/*
 * Two card layouts. SCard wraps content in a Material3 Card with the given shape, colours and
 * border, and picks the clickable Card overload only when onClick is set. SVerticalCard stacks a
 * cropped image over a title in a plain 150 dp column, so any click comes from its modifier.
 */
package com.selvario.components.card

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.STextView
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The kit's card: rounded corners, no elevation, an optional border. It is clickable only when
 * onClick is given.
 */
@Composable
fun SCard(
    modifier: Modifier = Modifier,
    containerColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    contentColor: Color = MaterialTheme.colorScheme.onSurface,
    inlinePadding: PaddingValues = PaddingValues(0.dp),
    borderStroke: BorderStroke? = null,
    cornerRadius: Dp = 12.dp,
    onClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val shape = RoundedCornerShape(cornerRadius)
    val colors = CardDefaults.cardColors(containerColor = containerColor, contentColor = contentColor)
    // Both Card overloads get this same lambda, so inlinePadding sits between the card's edge and
    // the caller's content in either case.
    val inner: @Composable ColumnScope.() -> Unit = {
        androidx.compose.foundation.layout.Column(Modifier.padding(inlinePadding)) { content() }
    }
    // The onClick overload adds ripple and click semantics. The plain overload has neither, so a
    // null onClick leaves the card inert instead of passing an empty click.
    if (onClick != null) {
        Card(onClick = onClick, modifier = modifier, shape = shape, colors = colors, border = borderStroke, content = inner)
    } else {
        Card(modifier = modifier, shape = shape, colors = colors, border = borderStroke, content = inner)
    }
}

/**
 * An image-over-title card laid out as SCardTextVertical's, with no clickable card of its own: a click set on
 * [modifier] (sClickable) reaches the caller.
 */
@Composable
fun SVerticalCard(imageURL: String, title: String, modifier: Modifier = Modifier) {
    Column(modifier.width(150.dp)) {
        // The image fills the column's 150 dp width at a fixed 200 dp height, cropped and clipped
        // to 12 dp corners.
        SImageViewAsync(imageUrl = imageURL, modifier = Modifier.height(200.dp).fillMaxWidth().clip(RoundedCornerShape(12.dp)), contentScale = ContentScale.Crop)
        STextView(modifier = Modifier.padding(top = 8.dp), text = title, style = MaterialTheme.typography.bodyLarge, textColor = MaterialTheme.colorScheme.onBackground, maxLines = 2)
    }
}
