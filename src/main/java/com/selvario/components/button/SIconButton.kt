/*
 * Renders a Material 3 icon button that draws the given painter through SIconView, tinted by
 * iconTintOnBackground.
 */
package com.selvario.components.button

import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import com.selvario.components.icon.SIconView
import com.selvario.components.utils.iconTintOnBackground

@Composable
fun SIconButton(
    modifier: Modifier = Modifier,
    icon: Painter,
    colors: IconButtonColors = IconButtonDefaults.iconButtonColors(containerColor = MaterialTheme.colorScheme.background),
    onClick: () -> Unit,
) {
    // By default the container takes the theme's background color; a caller-supplied colors value
    // replaces that default.
    IconButton(
        modifier = modifier,
        onClick = onClick,
        colors = colors
    ){
        // The tint is always iconTintOnBackground and does not depend on the colors argument.
        SIconView(painter = icon, tint = iconTintOnBackground())
    }
}
