package com.selvario.home.ui.testlist.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.StudyTestResponse

/**
 * The "Complete set" tab: the tests answered question by question.
 */
class CompleteSetViewModel(
    repository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : TestListViewModel(repository, savedStateHandle) {
    override fun keep(test: StudyTestResponse) = test.type != "subjective"
}
