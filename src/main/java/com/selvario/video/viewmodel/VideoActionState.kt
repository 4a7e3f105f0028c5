package com.selvario.video.viewmodel

enum class VideoActionType { BOOKMARK, COMPLETE, DOWNLOAD }

/**
 * One button of the video's action row: whether it is on, whether its request is running, and the
 * download progress in percent.
 */
data class VideoActionState(
    val type: VideoActionType,
    val isActive: Boolean,
    val isLoading: Boolean = false,
    val isEnabled: Boolean = true,
    val progress: Float = 0f,
    val showFeedback: Boolean = false,
)
