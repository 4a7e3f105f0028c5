package com.midalio.home.categories.second

import com.selvario.home.ui.categories.second.viewmodel.CategoriesSecondViewModel
import com.selvario.models.home.SuggestedSubject

/**
 * Opens the subject's page with its name, the sub-course, the subject's id and its image.
 */
class SubjectClick(
    private val goThirdScreen: (subjectName: String, subId: String, topicId: String, subjectImage: String?) -> Unit,
    private val viewModel: CategoriesSecondViewModel,
    private val item: SuggestedSubject,
) : () -> Unit {
    override fun invoke() {
        item.id?.let { goThirdScreen(item.subjectName ?: "", viewModel.subCourseId, it, item.image) }
    }
}
