package com.midalio.home.categories.third

import com.selvario.home.ui.categories.third.viewmodel.CategoriesThirdViewModel
import com.selvario.models.content.ChapterListResponse

/**
 * Opens the chapter's page: course, sub-course, subject, chapter id and chapter name.
 */
internal class CategoryThirdChapterClick(
    private val goFourthScreen: (Any?, Any?, Any?, Any?, Any?) -> Unit,
    private val viewModel: CategoriesThirdViewModel,
    private val item: ChapterListResponse,
) : () -> Unit {
    override fun invoke() {
        goFourthScreen(viewModel.courseId, viewModel.subCourseId, viewModel.subjectId, item.id, item.topicName)
    }
}
