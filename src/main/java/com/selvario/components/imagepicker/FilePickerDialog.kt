package com.selvario.components.imagepicker

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.ImageBitmap
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.readBytes
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.decodeToImageBitmap

/**
 * While show is true, opens the system's file chooser for one image. A picked image comes back
 * decoded and as its bytes; closing the chooser, or a file that is not an image, calls onDismiss.
 */
@Composable
fun FilePickerDialog(
    show: Boolean,
    onImageSelected: (ImageBitmap, ByteArray) -> Unit,
    onDismiss: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val launcher = rememberFilePickerLauncher(type = FileKitType.Image, title = "Select a picture") { file ->
        if (file == null) {
            onDismiss()
        } else {
            scope.launch {
                val bytes = file.readBytes()
                runCatching { bytes.decodeToImageBitmap() }
                    .onSuccess { onImageSelected(it, bytes) }
                    .onFailure { onDismiss() }
            }
        }
    }
    LaunchedEffect(show) {
        if (show) launcher.launch()
    }
}
