/*
 * Offers two square icon composables whose integer size becomes dp. The Painter overload draws
 * through SImageView with a ColorFilter tint and crop scaling, and the ImageVector overload draws
 * through the Material 3 Icon.
 */
package com.selvario.components.icon

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageView
import com.selvario.components.utils.iconTintOnBackground
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The defaults differ from the vector overload: the description here starts as an empty string
 * rather than null, and the tint is a ColorFilter rather than a Color.
 */
@Composable
fun SIconView(
    painter: Painter,
    modifier: Modifier = Modifier,
    contentDescription: String? = "",
    size: Int = 24,
    contentScale: ContentScale = ContentScale.Crop,
    tint: ColorFilter? = iconTintOnBackground()
) {

    SImageView (
        painter,
        modifier = modifier.size(size.dp),
        contentDescription = contentDescription,
        tint = tint,
        contentScale = contentScale
    )

}

/**
 * The tint defaults to LocalContentColor read at the call site, so the icon follows the enclosing
 * content color unless one is passed.
 */
@Composable
fun SIconView(
    imageVector: ImageVector,
    modifier: Modifier = Modifier,
    size: Int = 24,
    contentDescription: String? = null,
    tint: Color = LocalContentColor.current
) {
    Icon(
        imageVector = imageVector,
        contentDescription = contentDescription,
        modifier = modifier.size(size.dp),
        tint = tint
    )
}

@Preview
@Composable
private fun SIconViewAsyncPreview() {
}
