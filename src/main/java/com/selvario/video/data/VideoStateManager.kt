/*
 * Keeps a map from video id to VideoState in a MutableStateFlow and exposes it read-only as
 * videoStates. updateVideoState merges partial flag changes into one entry, and getVideoState
 * reads the latest snapshot.
 */
package com.selvario.video.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class VideoStateManager {
    private val _videoStates = MutableStateFlow<Map<String, VideoState>>(emptyMap())
    val videoStates: StateFlow<Map<String, VideoState>> = _videoStates.asStateFlow()

    fun updateVideoState(
        videoId: String,
        isCompleted: Boolean? = null,
        isBookmarked: Boolean? = null
    ) {
        // update reruns this lambda if another writer changed the map first, so the
        // read-modify-write stays atomic; an unknown id starts from a default VideoState.
        _videoStates.update { currentStates ->
            val currentState = currentStates[videoId] ?: VideoState()
            // Null arguments keep the current value
            val updatedState = currentState.copy(
                isCompleted = isCompleted ?: currentState.isCompleted,
                isBookmarked = isBookmarked ?: currentState.isBookmarked
            )
            // Map plus pair yields a new map that replaces any existing entry for videoId.
            currentStates + (videoId to updatedState)
        }
    }

    /**
     * Returns null for ids never updated rather than a default VideoState.
     */
    fun getVideoState(videoId: String): VideoState? {
        return _videoStates.value[videoId]
    }
}
