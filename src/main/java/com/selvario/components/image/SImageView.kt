package com.selvario.components.image

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import coil3.compose.AsyncImage

/** A local image (a resource painter), drawn whole by default and optionally tinted. */
@Composable
fun SImageView(
    painter: Painter,
    modifier: Modifier = Modifier,
    contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Fit,
    tint: ColorFilter? = null,
) {
    Image(
        painter = painter,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
        colorFilter = tint,
    )
}

/** An image held in memory, such as a picture the user has just picked. */
@Composable
fun SImageView(imgUri: ImageBitmap, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop) {
    SImageView(BitmapPainter(imgUri), modifier, contentScale = contentScale)
}

/**
 * A network image. While it loads, and when the address is null or fails, the area shows a plain
 * surface-coloured block of the same size.
 */
@Composable
fun SImageViewAsync(
    imageUrl: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    contentDescription: String? = null,
) {
    AsyncImage(
        model = imageUrl,
        contentDescription = contentDescription,
        modifier = modifier.background(MaterialTheme.colorScheme.surfaceContainerHighest),
        contentScale = contentScale,
    )
}
