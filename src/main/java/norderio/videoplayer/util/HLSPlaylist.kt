package norderio.videoplayer.util

// One media segment of an HLS playlist: where it starts on the timeline and its AES-128 IV.
data class HLSSegment(val url: String, val duration: Double, val iv: ByteArray, val startTime: Double)

class HLSPlaylist(val segments: List<HLSSegment>, val totalDuration: Double)
