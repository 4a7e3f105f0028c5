package com.selvario.home.ui.categories.third.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.home.CategoryThird
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.VideosAndTestsViewModel

/**
 * A subject: its videos and tests.
 */
class CategoriesThirdViewModel private constructor(contentRepository: ContentRepository, route: CategoryThird) :
    VideosAndTestsViewModel(contentRepository, route.courseId, route.subCourseId, route.subjectId, testsOf = route.subjectId) {
    constructor(contentRepository: ContentRepository, savedStateHandle: SavedStateHandle) :
        this(contentRepository, savedStateHandle.toRoute<CategoryThird>())

    val courseName = route.courseName
}
