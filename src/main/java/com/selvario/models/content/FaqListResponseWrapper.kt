package com.selvario.models.content

import com.selvario.models.home.FaqListResponse
import kotlinx.serialization.Serializable

/**
 * Answer to getFaqList.
 */
@Serializable
data class FaqListResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: List<FaqListResponse>? = null
)
