/*
 * Lists the laws of one category from the view model's flow, each with a PDF icon. A tap passes
 * the law's title and PDF address to onPdfClick. A "No Laws Found" message appears once loading
 * ends with a null or empty list.
 */
package com.midalio.home.lawscategory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selvario.components.item.SItem
import com.selvario.components.text.STextView
import com.selvario.components.titlebar.STitleBar
import com.selvario.components.toast.SToast
import com.selvario.home.ui.lawscategory.CategoryWiseLawsViewModel
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.viewmodel.koinViewModel
import talmevik.composeapp.generated.resources.Res
import talmevik.composeapp.generated.resources.small_pdf

/**
 * The laws of one category; a tap opens the law's PDF.
 */
@Composable
fun CategoryWiseLawsScreen(
    viewModel: CategoryWiseLawsViewModel = koinViewModel(),
    onPdfClick: (pdfName: String, pdfUrl: String) -> Unit = { _, _ -> },
    onBack: () -> Unit = {},
) {
    // Both flows are collected with the lifecycle.
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val laws by viewModel.laws.collectAsStateWithLifecycle()
    // The error is cleared once its toast is requested, so it shows only once.
    commonUiState.error?.let {
        SToast(it)
        viewModel.clearError()
    }
    // The title bar is not scrollable and has no side padding. The LazyColumn scrolls on its own,
    // and each item adds its own 16dp padding.
    STitleBar(title = viewModel.title, onBackClick = onBack, isLoading = commonUiState.isUiLoading, horizontalPadding = 0.dp, isScrollable = false) {
        LazyColumn {
            // A null list is treated as empty. A law whose laws field is null ignores taps,
            // because onPdfClick is only called with a non-null address.
            items(laws.orEmpty()) { law ->
                SItem(
                    titleText = law.title,
                    caption = law.description,
                    icon = painterResource(Res.drawable.small_pdf),
                    iconSize = 24,
                    modifier = Modifier.padding(horizontal = 16.dp),
                    onClick = { law.laws?.let { onPdfClick(law.title, it) } },
                )
            }
        }
    }
    // The empty message is checked only after loading ends, so it does not flash while the list is
    // still being fetched.
    if (!commonUiState.isUiLoading && laws.isNullOrEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { STextView("No Laws Found") }
    }
}
