package com.midalio.home.categories.third

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.CategoryContent
import com.midalio.home.categories.TestRow
import com.midalio.home.categories.sectionTitle
import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * A subject: its chapters (each opens the chapter's page), videos and tests; a paid item not bought opens the purchase
 * dialogue instead.
 */
@Composable
fun CategoryThirdScreen(
    viewModel: CategoriesThirdViewModel = koinViewModel(),
    onPdfClick: (pdfName: String, pdfUrl: String) -> Unit = { _, _ -> },
    onTestClick: (testInformation: String) -> Unit = {},
    onDescriptionClick: (packageId: String) -> Unit = {},
    onCategoryClick: (courseId: String, subCourseId: String, subjectId: String, chapterId: String, chapterName: String) -> Unit =
        { _, _, _, _, _ -> },
    onVideoClick: (videoId: String, videoDetails: String) -> Unit = { _, _ -> },
    onBackClick: () -> Unit = {},
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val chapters by viewModel.chapters.collectAsStateWithLifecycle()
    val videos by viewModel.videos.collectAsStateWithLifecycle()
    val tests by viewModel.tests.collectAsStateWithLifecycle()
    val purchaseDialogue = remember { mutableStateOf(Triple(false, "", "")) }

    CategoryContent(
        viewModel.courseName, commonUiState, viewModel::clearError, purchaseDialogue,
        viewModel.contentPackageId.value, onDescriptionClick, onBackClick,
    ) {
        chapters?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Chapters")
            items(list.size) { CategoryThirdChapterItem(list, onCategoryClick, viewModel)(this, it) }
        }
        videos?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Videos")
            items(list.size) { CategoryThirdVideoItem(list, onVideoClick, viewModel, purchaseDialogue)(this, it) }
        }
        tests?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Tests")
            items(list) { TestRow(it, CategoryThirdTestClick(it, viewModel, onTestClick, purchaseDialogue)) }
        }
    }
}
