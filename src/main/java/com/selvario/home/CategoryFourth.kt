package com.selvario.home

import kotlinx.serialization.Serializable

/**
 * The contents of a chapter.
 */
@Serializable
data class CategoryFourth(
    val courseId: String,
    val subCourseId: String,
    val subjectId: String,
    val chapterId: String,
    val chapterName: String
)
