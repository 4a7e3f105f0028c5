/*
 * Shows a view model's description as rich text inside a titled, non-scrolling bar whose back
 * button calls the supplied callback.
 */
package com.midalio.home.description

import androidx.compose.runtime.Composable
import com.selvario.components.text.SRichText
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.description.viewmodel.FullDescriptionViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * By default the view model comes from Koin and going back does nothing.
 */
@Composable
fun FullDescriptionScreen(viewModel: FullDescriptionViewModel = koinViewModel(), goSystemBack: () -> Unit = {}) {
    STitleBar(title = "Full Description", onBackClick = goSystemBack, isScrollable = false) {
        SRichText(
            text = viewModel.description,
        )
    }
}
