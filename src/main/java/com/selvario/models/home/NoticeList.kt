package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notice of the notice board.
 */
@Serializable
data class NoticeList(
    @SerialName("_id") val id: String? = null,
    val title: String? = null,
    val notice: String? = null,
    val createdAt: String? = null
)
