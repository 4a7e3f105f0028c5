package com.selvario.models.zoom

import kotlinx.serialization.Serializable

/**
 * Live classes, from getZoomMeetings and from the socket (counter counts the pushes).
 */
@Serializable
data class ZoomListResponseWrapper(
    val statusCode: Int? = null,
    val message: String? = null,
    val counter: Int? = null,
    val data: List<ZoomListResponse>? = null
)
