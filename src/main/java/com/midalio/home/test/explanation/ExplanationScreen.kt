/*
 * Shows an explanation under a title bar whose back action calls goSystemBack: first the view
 * model's media as an image when there is any, then its solution as rich text.
 */
package com.midalio.home.test.explanation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.selvario.components.image.SImageViewAsync
import com.selvario.components.text.SRichText
import com.selvario.components.titlebar.STitleBar
import com.selvario.home.ui.test.viewmodel.ExplanationViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun ExplanationScreen(
    viewModel: ExplanationViewModel = koinViewModel(),
    goSystemBack: () -> Unit,
) {
    STitleBar(
        title = "Explanation", onBackClick = goSystemBack
    ) {
        // When media is null or empty, both the image and the 24 dp gap are left out, so the
        // solution starts at the top.
        if(viewModel.media.isNullOrEmpty().not()){
            SImageViewAsync(viewModel.media)
            Spacer(modifier = Modifier.height(24.dp))
        }
        SRichText(viewModel.solution)
    }
}
