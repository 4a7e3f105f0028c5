package com.midalio.home.categories.third

import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.models.content.ChapterListResponse

/**
 * Opens the chapter's page: course, sub-course, subject, chapter id and chapter name.
 */
internal class CategoryThirdChapterClick(
    private val goFourthScreen: (String, String, String, String, String) -> Unit,
    private val viewModel: CategoriesThirdViewModel,
    private val item: ChapterListResponse,
) : () -> Unit {
    override fun invoke() {
        item.id?.let { goFourthScreen(viewModel.courseId, viewModel.subCourseId, viewModel.subjectId, it, item.topicName.orEmpty()) }
    }
}
