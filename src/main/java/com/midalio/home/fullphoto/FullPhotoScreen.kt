/*
 * Shows the view model's image URL fitted inside the screen under a title bar with a back action.
 */
package com.midalio.home.fullphoto

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.fullphoto.FullPhotoViewModel
import org.koin.compose.viewmodel.koinViewModel

/** An image at full size. */
@Composable
fun FullPhotoScreen(
    viewModel: FullPhotoViewModel = koinViewModel(),
    goSystemBack: () -> Unit = {},
) {
    STitleBar(onBackClick = goSystemBack, isScrollable = false) {
        // ContentScale.Fit keeps the whole image visible without cropping, scaling it to fit the
        // available space.
        SImageViewAsync(viewModel.url, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
    }
}
