package norderio.videoplayer.util

// Playback figures that DesktopVideoPlayer fills while its stats overlay is shown.
data class VideoStats(
    val currentFps: Float = 0f,
    val targetFps: Float = 0f,
    val droppedFrames: Int = 0,
    val totalFrames: Long = 0L,
    val resolution: String = "0x0",
    val codec: String = "",
    val hwAccel: Boolean = false,
    val pixelFormat: String = "",
    val audioBuffer: Int = 0,
    val avgDecodeTime: Float = 0f,
    val avgRenderTime: Float = 0f,
)

// One variant of an HLS master playlist.
data class VideoQuality(val bandwidth: Long, val label: String, val url: String)

// Track choices a player may be given; the desktop player plays the stream's default tracks.
class AudioTrack

class SubtitleTrack
