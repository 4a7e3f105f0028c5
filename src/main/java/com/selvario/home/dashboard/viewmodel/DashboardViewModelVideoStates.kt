package com.selvario.home.dashboard.viewmodel

import com.selvario.models.home.VideosResponse

// Creates a state for every video that does not have one yet.
internal fun DashboardViewModel.seedVideoStates(subjects: List<VideosResponse>) {
    subjects.forEach { subject ->
        val videoId = subject.id ?: ""
        // Existing states are never overwritten, so progress and bookmarks changed locally survive
        // a reload.
        if (videoStateManager.getVideoState(videoId) == null) {
            videoStateManager.updateVideoState(
                videoId,
                subject.completed,
                subject.bookmark
            )
        }
    }
}
