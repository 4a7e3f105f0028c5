package com.selvario.home.ui.testlist.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.selvario.home.repository.ContentRepository
import com.selvario.models.content.StudyTestResponse

/**
 * The "Subjective Test" tab: the tests answered with an uploaded PDF.
 */
class SubjectiveWiseTestViewModel(
    repository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : TestListViewModel(repository, savedStateHandle) {
    override fun keep(test: StudyTestResponse) = test.type == "subjective"
}
