package com.selvario.home.ui.testlist.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.selvario.home.repository.ContentRepository

/**
 * Every test of the sub-course; the test list takes its title and the package lookups of locked tests from it.
 */
class ChapterWiseTestViewModel(
    repository: ContentRepository,
    savedStateHandle: SavedStateHandle
) : TestListViewModel(repository, savedStateHandle)
