package com.midalio.home.categories.fourth

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.CategoryContent
import com.midalio.home.categories.TestRow
import com.midalio.home.categories.sectionTitle
import com.selvario.home.ui.categories.fourth.viewmodel.CategoriesFourthViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * A chapter: its videos and tests; a paid item not bought opens the purchase dialogue instead.
 */
@Composable
fun CategoryFourthScreen(
    viewModel: CategoriesFourthViewModel = koinViewModel(),
    onPdfClick: (pdfName: String, pdfUrl: String) -> Unit = { _, _ -> },
    onTestClick: (testInformation: String) -> Unit = {},
    onDescriptionClick: (packageId: String) -> Unit = {},
    onVideoClick: (videoId: String, videoDetails: String) -> Unit = { _, _ -> },
    onBackClick: () -> Unit = {},
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val videos by viewModel.videos.collectAsStateWithLifecycle()
    val tests by viewModel.tests.collectAsStateWithLifecycle()
    val purchaseDialogue = remember { mutableStateOf(Triple(false, "", "")) }

    CategoryContent(
        viewModel.chapterName, commonUiState, viewModel::clearError, purchaseDialogue,
        viewModel.contentPackageId.value, onDescriptionClick, onBackClick,
    ) {
        videos?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Videos")
            items(list.size) { VideoItem(list, onVideoClick, viewModel, purchaseDialogue)(this, it) }
        }
        tests?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Tests")
            items(list) { TestRow(it, StudyTestClick(it, viewModel, onTestClick, purchaseDialogue)) }
        }
    }
}
