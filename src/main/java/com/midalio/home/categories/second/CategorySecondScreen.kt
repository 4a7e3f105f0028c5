package com.midalio.home.categories.second

import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.midalio.home.categories.CategoryContent
import com.midalio.home.categories.TestRow
import com.midalio.home.categories.sectionTitle
import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import org.koin.compose.viewmodel.koinViewModel

/**
 * A sub-course: its subjects (each opens the subject's page), then its videos and tests; a paid item not bought
 * opens the purchase dialogue instead.
 */
@Composable
fun CategorySecondScreen(
    viewModel: CategoriesSecondViewModel = koinViewModel(),
    onPdfClick: (pdfName: String, pdfUrl: String) -> Unit = { _, _ -> },
    onTestClick: (testInformation: String) -> Unit = {},
    onDescriptionClick: (packageId: String) -> Unit = {},
    onCategoryClick: (courseId: String, subCourseId: String, subjectId: String, courseName: String) -> Unit = { _, _, _, _ -> },
    onVideoClick: (videoId: String, videoDetails: String) -> Unit = { _, _ -> },
    onBackClick: () -> Unit = {},
) {
    val commonUiState by viewModel.commonUiState.collectAsStateWithLifecycle()
    val subjects by viewModel.subjects.collectAsStateWithLifecycle()
    val videos by viewModel.videos.collectAsStateWithLifecycle()
    val tests by viewModel.tests.collectAsStateWithLifecycle()
    val purchaseDialogue = remember { mutableStateOf(Triple(false, "", "")) }
    val goThirdScreen: (String, String, String, String?) -> Unit = remember(viewModel, onCategoryClick) {
        { subjectName, subId, subjectId, _ -> onCategoryClick(viewModel.courseId, subId, subjectId, subjectName) }
    }

    CategoryContent(
        viewModel.courseName, commonUiState, viewModel::clearError, purchaseDialogue,
        viewModel.contentPackageId.value, onDescriptionClick, onBackClick,
    ) {
        subjects?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Subjects")
            items(list.size) { SubjectItem(list, goThirdScreen, viewModel)(this, it) }
        }
        videos?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Videos")
            items(list.size) { VideoItem(list, onVideoClick, viewModel, purchaseDialogue)(this, it) }
        }
        tests?.takeIf { it.isNotEmpty() }?.let { list ->
            sectionTitle("Tests")
            items(list) { TestRow(it, TestItemClick(it, viewModel, onTestClick, purchaseDialogue)) }
        }
    }
}
