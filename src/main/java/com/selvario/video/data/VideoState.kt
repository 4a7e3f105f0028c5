/*
 * Per-video flags for completion, bookmark and download, all defaulting to false.
 */
package com.selvario.video.data

data class VideoState(
    val isCompleted: Boolean = false,
    val isBookmarked: Boolean = false,
    val isDownloaded: Boolean = false
)
