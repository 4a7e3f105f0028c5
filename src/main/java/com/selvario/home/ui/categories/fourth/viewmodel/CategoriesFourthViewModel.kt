/*
 * Chapter screen's view model. It reads the CategoryFourth route once and hands its ids to
 * VideosAndTestsViewModel, with the chapter as testsOf. Loading and the package lookup both come
 * from the base class.
 */
package com.selvario.home.ui.categories.fourth.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.navigation.toRoute
import com.selvario.home.CategoryFourth
import com.selvario.home.repository.ContentRepository
import com.selvario.home.ui.categories.VideosAndTestsViewModel

/**
 * A chapter of a subject: its videos and tests.
 */
class CategoriesFourthViewModel private constructor(contentRepository: ContentRepository, route: CategoryFourth) :
    VideosAndTestsViewModel(contentRepository, route.courseId, route.subCourseId, route.subjectId, testsOf = route.chapterId) {
    /**
     * Navigation builds it with a SavedStateHandle. Decoding the route here lets the private
     * constructor use it for both the base call and the fields below.
     */
    constructor(contentRepository: ContentRepository, savedStateHandle: SavedStateHandle) :
        this(contentRepository, savedStateHandle.toRoute<CategoryFourth>())

    val chapterId = route.chapterId
    val chapterName = route.chapterName
}
