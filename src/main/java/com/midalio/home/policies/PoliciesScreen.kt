/*
 * Shows the view model's terms title and rich-text description under a title bar, reflecting its
 * loading flag and showing any error as a toast.
 */
package com.midalio.home.policies

import androidx.compose.runtime.Composable
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.text.SRichText
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.policies.PoliciesViewModel
import org.koin.compose.viewmodel.koinViewModel

@Composable
fun PoliciesScreen(
    viewModel: PoliciesViewModel = koinViewModel(),
    goSystemBack: () -> Unit = {}
) {

    val commonUiState = viewModel.commonUiState.collectAsStateWithLifecycle()

    // This branch runs on each recomposition while error stays non-null, and clearError is called
    // right after the toast.
    commonUiState.value.error?.let { error ->
        SToast(error)
        viewModel.clearError()
    }

    STitleBar(
        title = viewModel.title.value,
        onBackClick = goSystemBack,
        isLoading = commonUiState.value.isUiLoading
    ) {
        // Both texts fall back to empty strings while termsResponse is null.
        STextView(viewModel.termsResponse.value?.title.orEmpty())

        SRichText(viewModel.termsResponse.value?.description.orEmpty())
    }

}
