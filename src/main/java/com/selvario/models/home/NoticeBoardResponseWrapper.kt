package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * Answer to getNotification.
 */
@Serializable
data class NoticeBoardResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val data: NoticeBoard? = null
)
