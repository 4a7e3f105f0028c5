package com.selvario.models.content

import kotlinx.serialization.Serializable

/**
 * Answer to getChapterList: a subject's chapters.
 */
@Serializable
data class ChapterListResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: ChapterListResponseMiddle? = null
)
