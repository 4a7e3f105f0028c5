package com.selvario.common.handler.image

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import org.jetbrains.skia.EncodedImageFormat
import org.jetbrains.skia.Image

/**
 * The image as PNG bytes, for upload.
 */
fun convertToByteArray(imageBitmap: ImageBitmap): ByteArray =
    Image.makeFromBitmap(imageBitmap.asSkiaBitmap()).encodeToData(EncodedImageFormat.PNG)?.bytes ?: ByteArray(0)
