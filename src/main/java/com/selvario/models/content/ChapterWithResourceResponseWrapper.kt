package com.selvario.models.content

import com.selvario.models.home.SuggestedSubject
import kotlinx.serialization.Serializable

/**
 * One page of chapters with their videos or notes.
 */
@Serializable
data class ChapterWithResourceResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<SuggestedSubject>? = null,
    val currentPage: Int? = null,
    val totalPages: Int? = null
)
