package com.selvario.video.data

/**
 * How a video is delivered: a YouTube video, an MP4 file, or an HLS stream that is AES-128
 * encrypted (A), clear-key encrypted (C) or plain (N). The service names the type by these names.
 */
enum class StreamType {
    YOUTUBE, S3_MP4, S3_M3U8_A, S3_M3U8_C, S3_M3U8_N;

    companion object {
        fun from(value: String?): StreamType? = entries.find { it.name == value }
    }
}
