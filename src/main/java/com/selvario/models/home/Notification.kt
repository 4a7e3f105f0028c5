package com.selvario.models.home

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A notification sent to the student.
 */
@Serializable
data class Notification(
    @SerialName("_id") val id: String? = null,
    val notificationTitle: String? = null,
    val notificationBody: String? = null,
    val createdAt: String? = null,
    val image: String? = null
)
