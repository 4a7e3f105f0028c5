package com.selvario.models.home

import kotlinx.serialization.Serializable

/**
 * Notices and notifications of the student.
 */
@Serializable
data class NoticeBoard(
    val noticeList: List<NoticeList>? = null,
    val notification: List<Notification>? = null
)
